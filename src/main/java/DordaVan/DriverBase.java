package DordaVan;

import java.sql.SQLException;
import java.util.Set;

/**
 * Common base of the JDBC drivers: the check of a connection property name against the names
 * the driver knows.
 */
public abstract class DriverBase {
	protected DriverBase() {
	}

	/**
	 * Refuses a property name that is not in the known set. The name is compared as given (the
	 * driver passes it normalized: lowercase, without spaces and underscores).
	 */
	protected void checkKnownProperty(Set<String> knownProperties, String name) throws SQLException {
		if (!knownProperties.contains(name)) {
			throw new SQLException("Unknown connection property: " + name);
		}
	}
}
