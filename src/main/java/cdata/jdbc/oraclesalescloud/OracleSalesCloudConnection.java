package cdata.jdbc.oraclesalescloud;

import DordaVan.CoreConnection;
import DordaVan.CoreResultSet;
import DordaVan.CoreResultSetMetaData;
import DordaVan.CoreSPResultSet;
import DordaVan.CoreStatement;
import DordaVan.FieldDefinition;
import DordaVan.ProviderConnection;
import DordaVan.QueryStatement;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The java.sql.Connection that OracleSalesCloudDriver.connect returns. It makes this package's
 * statements, result set metadata and stored-procedure result sets.
 */
public class OracleSalesCloudConnection extends CoreConnection {
	private Driver driver;
	private Properties driverProperties;
	private String url;

	OracleSalesCloudConnection(ProviderConnection connection) {
		super(connection);
	}

	/** The driver that opened the connection and the properties the caller supplied. */
	void setDriver(Driver driver, Properties properties) {
		this.driver = driver;
		this.driverProperties = properties;
	}

	/** The URL the connection was opened with. */
	void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected CoreStatement newStatement(int type, int concurrency, int holdability) throws SQLException {
		return new OracleSalesCloudStatement(this, type, concurrency, holdability);
	}

	@Override
	public CoreResultSetMetaData newResultSetMetaData(FieldDefinition[] fields, QueryStatement query) throws SQLException {
		return new OracleSalesCloudResultSetMetaData(this, fields, query);
	}

	@Override
	public CoreSPResultSet newSPResultSet(CoreResultSet rs) throws SQLException {
		return new OracleSalesCloudSPResultSet(rs, this);
	}
}
