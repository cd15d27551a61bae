package DordaVan;

/**
 * Quoting of identifiers.
 */
public class IdentifierQuoter {
	private IdentifierQuoter() {
	}

	/**
	 * Escapes the value for use between open and close: a close character inside is doubled (a]b gives
	 * a]]b for brackets).
	 */
	public static String escape(String value, String open, String close) {
		return value.replace(close, close + close);
	}
}
