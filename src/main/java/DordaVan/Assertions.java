package DordaVan;

/**
 * Internal consistency checks of the optimizer.
 */
public class Assertions {
	private Assertions() {
	}

	public static void check(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Assertion failed");
		}
	}
}
