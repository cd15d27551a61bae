package DordaVan;

/**
 * Makes the HTTP helper of an operation from the connection in its RequestParams.
 */
public class RequestHelperFactory {
	private RequestHelperFactory() {
	}

	public static RequestHelper create(RequestParams p) throws RestException {
		return new RequestHelper((ProviderConnection) p.getAttribute("connection"));
	}
}
