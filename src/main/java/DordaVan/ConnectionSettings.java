package DordaVan;

/**
 * The connection's paging settings for statements.
 */
public class ConnectionSettings {
	/** Rows per batch a statement may stop at; 0 = no limit. */
	public int batchSize = 0;
	/** True when a statement may return a partial last batch. */
	public boolean partialResults = false;
}
