/*
 * Wraps a Literal as an expression whose value never depends on the row; evaluate and getValue
 * both convert it afresh with toObject.
 */
package DordaVan;

public class LiteralExpression extends ValueExpression {
	private final Literal literal;

	public LiteralExpression(Literal literal) {
		this.literal = literal;
	}

	public Literal getLiteral() {
		return literal;
	}

	/** The value: String, BigDecimal, Boolean or null. */
	public Object getValue() {
		return literal.toObject();
	}

	@Override
	public Object evaluate(ValueResolver row) {
		return literal.toObject();
	}

	@Override
	public String toString() {
		return literal.toString();
	}
}
