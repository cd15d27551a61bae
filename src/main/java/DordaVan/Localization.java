package DordaVan;

/**
 * The language of the driver's messages. The messages are written in English only, so nothing
 * reads the language set here.
 */
public class Localization {
	private Localization() {
	}

	public static void setLanguage(String lang) {
	}
}
