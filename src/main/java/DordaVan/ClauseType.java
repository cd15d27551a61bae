package DordaVan;

/**
 * The clause a marker belongs to.
 */
public enum ClauseType {
	Where
}
