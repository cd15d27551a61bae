/*
 * Wraps an existing CoreResultSet together with its connection as a JDBC ResultSet, delegating all
 * behaviour to CoreSPResultSet.
 */
package cdata.jdbc.oraclesalescloud;

import DordaVan.CoreConnection;
import DordaVan.CoreResultSet;
import DordaVan.CoreSPResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

public class OracleSalesCloudSPResultSet extends CoreSPResultSet implements ResultSet {
	OracleSalesCloudSPResultSet(CoreResultSet rs, CoreConnection connection) throws SQLException {
		super(rs, connection);
	}
}
