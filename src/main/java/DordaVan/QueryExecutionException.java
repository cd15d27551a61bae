package DordaVan;

/**
 * A failure while executing a query the engine built for itself.
 */
public class QueryExecutionException extends RestException {
	public QueryExecutionException(String message) {
		super("ExecutionException", message);
	}
}
