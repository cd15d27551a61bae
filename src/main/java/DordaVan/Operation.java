package DordaVan;

/**
 * One operation of the engine (a system table or a data table), run by the Session on a
 * RequestParams that carries its inputs and receives its rows.
 */
public interface Operation {
	void process(RequestParams p) throws RestException;

	/** The operation's name; null unless the operation names itself. */
	default String getName() {
		return null;
	}

	/** The URL segment the operation is based on; empty unless the operation names one. */
	default String getBaseSegment() {
		return "";
	}
}
