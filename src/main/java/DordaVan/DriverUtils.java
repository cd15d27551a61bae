package DordaVan;

import java.sql.SQLException;

/**
 * Static helpers of the driver's connect path.
 */
public class DriverUtils {
	private DriverUtils() {
	}

	/**
	 * The connection string text after the URL prefix, as it is parsed and handed to the factory:
	 * null becomes empty and surrounding white space is dropped.
	 */
	public static String resolveConnectionString(String connectionString) {
		return connectionString == null ? "" : connectionString.trim();
	}

	/**
	 * An SQLException that carries only the given message.
	 */
	public static SQLException toSQLException(String message) {
		return new SQLException(message);
	}
}
