package DordaVan;

/**
 * The language of the driver's messages. The messages are written in English only; the setting is
 * kept for whoever asks for it.
 */
public class Localization {
	private static volatile String language = "en";

	private Localization() {
	}

	public static void setLanguage(String lang) {
		language = lang;
	}
}
