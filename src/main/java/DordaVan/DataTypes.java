package DordaVan;

import java.sql.Types;

/**
 * Data type codes (java.sql.Types) for values the engine derives itself.
 */
public class DataTypes {
	private DataTypes() {
	}

	/** The type of a value nothing else types. */
	public static int defaultType() {
		return Types.VARCHAR;
	}
}
