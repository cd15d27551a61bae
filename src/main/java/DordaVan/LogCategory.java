package DordaVan;

/**
 * The kind of a line in the connection's log; its name is written in brackets ahead of the text.
 */
public enum LogCategory {
	/** Connection properties and connection events. */
	CONNECTION,
	/** Executed queries and their results. */
	QUERY
}
