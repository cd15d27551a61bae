package DordaVan;

/**
 * Licence stand-in: it always refuses. check never returns 0 and getKey never returns a key, so
 * OracleSalesCloudDriver.checkRTK is always false and getRTK falls back to an empty string. No
 * licence is read, checked or made anywhere in this project.
 */
public class LicenseManager {
	private LicenseManager() {
	}

	/**
	 * Always null: there is no key.
	 */
	public static String getKey(int product, Class<?> owner, int[] status) {
		return null;
	}

	/**
	 * Always -1 (refused), whatever the licence string.
	 */
	public static int check(int product, Object owner, String licenseString) {
		return -1;
	}
}
