package DordaVan;

/**
 * A request to the session to prepare a plan for a query in a mode (1 = read a select plan,
 * 2 = a statement that may change data). The prepared plan is the request itself.
 */
public class PlanRequest {
	private final Query query;
	private final Object context;

	/** The mode and parameters are not read; context is null in this driver. */
	public PlanRequest(Query query, int mode, Object parameters, Object context) {
		this.query = query;
		this.context = context;
	}

	public Query getQuery() {
		return query;
	}

	public Object getContext() {
		return context;
	}
}
