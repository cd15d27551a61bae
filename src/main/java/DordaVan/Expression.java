package DordaVan;

/**
 * A parsed expression: a value, a column, a function call or a condition.
 */
public abstract class Expression extends SqlNode {

	/**
	 * The value of this expression for one row. Conditions return Boolean.TRUE, Boolean.FALSE or
	 * null when unknown (a NULL operand).
	 */
	public Object evaluate(ValueResolver row) throws RestException {
		throw ErrorFactory.create("ExecutionException", "The expression [{0}] cannot be evaluated.", toString());
	}
}
