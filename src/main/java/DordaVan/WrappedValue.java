package DordaVan;

/**
 * A parenthesised group in a condition.
 */
public class WrappedValue extends Expression {
	private final Expression inner;

	public WrappedValue(Expression inner) {
		this.inner = inner;
	}

	/** The expression inside the parentheses. */
	public Expression unwrap() {
		return inner;
	}

	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		return inner.evaluate(row);
	}

	@Override
	public String toString() {
		return "(" + inner + ")";
	}
}
