package DordaVan;

/**
 * Checks that an operation's parameters can be run.
 */
public class RequestValidator {
	private RequestValidator() {
	}

	/** Valid when the parameters carry a connection. */
	public static boolean isValid(RequestParams p) {
		return p != null && p.getAttribute("connection") instanceof ProviderConnection;
	}
}
