package DordaVan;

/**
 * The product's settings, read from the product facts resource under the SettingKey names.
 */
public class ProductSettings {
	/** The settings of this build. */
	public static final ProductSettings current = new ProductSettings();

	private ProductSettings() {
	}

	/**
	 * The setting's value; never null (an absent setting is empty).
	 */
	public Object get(SettingKey key) {
		return ProductInfo.get(key.toString());
	}
}
