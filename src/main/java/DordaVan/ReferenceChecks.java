package DordaVan;

/**
 * Reports questionable references; reporting does not stop the caller.
 */
public class ReferenceChecks {
	private ReferenceChecks() {
	}

	/** Reports two references to the same ordinal. */
	public static void reportConflict(String name, ReferenceSource source) {
		System.err.println("Conflicting column reference: " + name + " (" + source + ")");
	}
}
