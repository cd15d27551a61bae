/*
 * Turns a throwable into readable text, following its causes past null messages and falling back
 * to the class name.
 */
package DordaVan;

/**
 * Readable messages of exceptions.
 */
public class ErrorUtils {
	private ErrorUtils() {
	}

	public static String getMessage(Throwable ex) {
		if (ex == null) {
			return "";
		}
		String msg = ex.getMessage();
		if (msg == null && ex.getCause() != null) {
			return getMessage(ex.getCause());
		}
		return msg == null ? ex.getClass().getSimpleName() : msg;
	}
}
