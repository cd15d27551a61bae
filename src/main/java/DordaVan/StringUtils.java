package DordaVan;

/**
 * Static text and path helpers shared by the driver and the engine.
 */
public class StringUtils {
	private StringUtils() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	// add further static helpers above this line
}
