package DordaVan;

/**
 * Writes executed queries to the connection's log.
 */
public class QueryLog {
	private final ProviderConnection connection;

	public QueryLog(ProviderConnection connection) {
		this.connection = connection;
	}

	/** Logs the statement text (level 2) and the number of rows or the update count (level 3). */
	public void record(int id, Query query, QueryResult result) {
		connection.log(2, LogCategory.QUERY, "Executed query: [{0}] {1}", id, query.getText());
		if (result.getUpdateCount() >= 0) {
			connection.log(3, LogCategory.QUERY, "Rows affected: {0}", result.getUpdateCount());
		} else {
			connection.log(3, LogCategory.QUERY, "Rows: {0}", result.getRowCount());
		}
	}
}
