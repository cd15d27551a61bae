package DordaVan;

import java.util.Hashtable;

/**
 * Opens provider connections and keeps the configurations that config-only connections
 * register. A connection whose table has DriverConfigOnly=true registers its table under its
 * connection string; a later open of the same connection string starts from that table, with
 * the new values over it.
 */
public class ConnectionFactory {
	private static final ConnectionFactory instance = new ConnectionFactory();

	private final Hashtable<String, Hashtable<String, Object>> configurations = new Hashtable<String, Hashtable<String, Object>>();

	private ConnectionFactory() {
	}

	public static ConnectionFactory getInstance() {
		return instance;
	}

	/**
	 * The configuration registered under the connection string, or null.
	 */
	public Hashtable<String, Object> lookup(String connectionString) {
		return configurations.get(connectionString);
	}

	/**
	 * Opens a provider connection from a table with lowercase keys and validates its cache properties.
	 */
	public synchronized ProviderConnection open(String driverName, String connectionString, Hashtable<String, Object> properties) throws Exception {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		Hashtable<String, Object> registered = lookup(connectionString);
		if (registered != null) {
			table.putAll(registered);
		}
		table.putAll(properties);
		if ("true".equalsIgnoreCase(String.valueOf(properties.get("driverconfigonly")))) {
			Hashtable<String, Object> configuration = new Hashtable<String, Object>(table);
			configuration.remove("driverconfigonly");
			configurations.put(connectionString, configuration);
		}
		ProviderConnection connection = new ProviderConnection(driverName, table);
		connection.getCacheManager().validate();
		return connection;
	}
}
