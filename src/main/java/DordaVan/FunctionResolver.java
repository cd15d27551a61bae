package DordaVan;

/**
 * Knows the functions a select list may call: the JSON functions of JsonQueryStatement and the
 * aggregates that run as window functions.
 */
public class FunctionResolver {
	private static final NameSet WINDOW = NameSet.of("SUM", "COUNT", "AVG", "MIN", "MAX");
	private static final NameSet JSON = NameSet.of(JsonQueryStatement.JSON_FUNCTION_NAMES);

	public FunctionResolver(ProviderConnection connection) {
	}

	/** Refuses a function that is unknown, or an aggregate used without OVER. */
	public void resolve(FunctionCall call) throws RestException {
		if (JSON.contains(call.getName()) || (call.getOver() != null && WINDOW.contains(call.getName()))) {
			return;
		}
		throw ErrorFactory.create("ExecutionException", "The function [{0}] is not supported.", call.getName());
	}
}
