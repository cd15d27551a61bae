/*
 * Provides the driver's JDBC Statement by delegating to CoreStatement.
 */
package cdata.jdbc.oraclesalescloud;

import DordaVan.CoreConnection;
import DordaVan.CoreStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class OracleSalesCloudStatement extends CoreStatement implements Statement {
	public OracleSalesCloudStatement(CoreConnection conn, int type, int concur, int holdability) throws SQLException {
		// The fixed value 2 goes to the superclass before the caller's type, concurrency and
		// holdability.
		super(conn, 2, type, concur, holdability);
	}
}
