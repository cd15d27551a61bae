package DordaVan;

public class LiteralExpression extends ValueExpression {
	private final Literal literal;

	public LiteralExpression(Literal literal) {
		this.literal = literal;
	}

	/** A literal for a value: Number, Boolean, null or text. */
	public LiteralExpression(Object value) {
		this(value == null ? new Literal(LiteralType.NULL, null)
				: value instanceof Number ? new Literal(LiteralType.NUMBER, value.toString())
				: value instanceof Boolean ? new Literal(LiteralType.BOOLEAN, value.toString())
				: new Literal(LiteralType.STRING, value.toString()));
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
