package DordaVan;

/**
 * Receives the rows RestExecutor selects from a response, one call per repeat element.
 */
public interface RowListener {
	void addRepeatElement(ValueMap row) throws RestException;
}
