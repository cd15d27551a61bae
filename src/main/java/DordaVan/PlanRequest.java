package DordaVan;

/**
 * A request to the session to prepare a plan for a query in a mode (1 = read a select plan,
 * 2 = a statement that may change data). The prepared plan is the request itself.
 */
public class PlanRequest {
	private final Query query;
	private final int mode;
	private final Object parameters;
	private final Object context;

	/** parameters and context are not used by this driver (null). */
	public PlanRequest(Query query, int mode, Object parameters, Object context) {
		this.query = query;
		this.mode = mode;
		this.parameters = parameters;
		this.context = context;
	}

	public Query getQuery() {
		return query;
	}

	public int getMode() {
		return mode;
	}

	public Object getParameters() {
		return parameters;
	}

	public Object getContext() {
		return context;
	}
}
