package DordaVan;

/**
 * Switches of the join optimizer: propagationDisabled stops constants being propagated across joins;
 * debug prints the equivalence sets found in the ON criteria.
 */
public class OptimizerSettings {
	public static boolean propagationDisabled;
	public static boolean debug;

	private OptimizerSettings() {
	}
}
