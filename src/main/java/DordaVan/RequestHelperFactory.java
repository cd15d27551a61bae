package DordaVan;

/**
 * Makes the HTTP helper of an operation from the connection in its RequestParams.
 */
public class RequestHelperFactory {
	private RequestHelperFactory() {
	}

	public static RequestHelper create(RequestParams p) throws RestException {
		ProviderConnection connection = (ProviderConnection) p.getAttribute("connection");
		if (connection == null) {
			throw ErrorFactory.create("NoConnection", "The request has no connection.");
		}
		return new RequestHelper(connection);
	}
}
