package DordaVan;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache connections of one provider connection, one per provider and connection string. The
 * CacheManager closes the pool after its caches, and the pool closes every connection it handed out.
 */
public class ConnectionPool {
	private final Map<String, CacheConnection> connections = new LinkedHashMap<String, CacheConnection>();

	public ConnectionPool(ProviderConnection connection) {
	}

	/**
	 * Returns the connection already handed out for the provider and props' "connectionstring", or a
	 * new one (not yet opened).
	 */
	public synchronized CacheConnection getConnection(String providerName, Hashtable<?, ?> props) {
		String connectionString = (String) props.get("connectionstring");
		return connections.computeIfAbsent(providerName + "\n" + connectionString,
				k -> new CacheConnection(providerName, connectionString));
	}

	public synchronized void close() throws SQLException {
		for (CacheConnection c : connections.values())
			c.close();
		connections.clear();
	}
}
