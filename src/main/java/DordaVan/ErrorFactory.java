package DordaVan;

import java.text.MessageFormat;

/**
 * Builds a RestException from a code and a {0}-style message template.
 */
public class ErrorFactory {
	private ErrorFactory() {
	}

	public static RestException create(String code, String message, Object... args) {
		String text = (args == null || args.length == 0) ? message : MessageFormat.format(message.replace("'", "''"), args);
		return new RestException(code, text);
	}
}
