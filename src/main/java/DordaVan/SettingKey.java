package DordaVan;

/**
 * Names of the product settings held by ProductSettings (keys of the product facts resource).
 */
public enum SettingKey {
	/** The cache options a sync product prefers. */
	PreferredCacheOptions,
	/** Comma list of the normalized property names whose values are masked in logs. */
	MaskedProperties
}
