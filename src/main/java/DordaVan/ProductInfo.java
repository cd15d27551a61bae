package DordaVan;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Product facts of this build, read once from the resource DordaVan/product.properties.
 */
public class ProductInfo {
	private static final Properties facts = load();

	private ProductInfo() {
	}

	private static Properties load() {
		Properties p = new Properties();
		try (InputStream in = ProductInfo.class.getResourceAsStream("/DordaVan/product.properties")) {
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				p.load(r);
			}
		} catch (IOException e) {
			// an unreadable resource leaves every fact empty
		}
		return p;
	}

	/**
	 * The named fact; never null (an unknown name gives an empty string).
	 */
	public static Object get(String name) {
		return facts.getProperty(name, "");
	}

	/**
	 * The product's settings.
	 */
	public static ProductSettings getSettings() {
		return ProductSettings.current;
	}
}
