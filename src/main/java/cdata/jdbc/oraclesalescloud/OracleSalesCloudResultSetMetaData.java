/*
 * Provides JDBC result set metadata for this driver, inheriting all behaviour from
 * CoreResultSetMetaData.
 */
package cdata.jdbc.oraclesalescloud;

import DordaVan.CoreConnection;
import DordaVan.CoreResultSetMetaData;
import DordaVan.FieldDefinition;
import DordaVan.QueryStatement;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class OracleSalesCloudResultSetMetaData extends CoreResultSetMetaData implements ResultSetMetaData {
	
	/**
	 * Package-private; every argument passes unchanged to the superclass.
	 */
	OracleSalesCloudResultSetMetaData(CoreConnection conn, FieldDefinition[] fields, QueryStatement query) throws SQLException {
		super(conn, fields, query);
	}

}
