package DordaVan;

/**
 * Gives an expression the column values of the row it is evaluated on.
 */
public interface ValueResolver {
	/** The value of the column in the current row; throws when no such column exists. */
	Object getValue(ColumnExpression column) throws RestException;
}
