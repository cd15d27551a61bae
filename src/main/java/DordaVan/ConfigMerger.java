package DordaVan;

/**
 * Merges the connection's settings into a request configuration.
 */
public class ConfigMerger {
	private ConfigMerger() {
	}

	/** Sets hosturl (HostURL without a trailing '/') and pagesize from the connection. */
	public static void merge(ValueMap config, ProviderConnection connection) {
		String host = StringUtils.valueOrDefault(connection.getProperty("HostURL"), "");
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		config.set("hosturl", host);
		config.set("pagesize", StringUtils.valueOrDefault(connection.getProperty("Pagesize"), "-1"));
	}
}
