package DordaVan;

/**
 * A function call in a select list, possibly a window function (with OVER).
 */
public class FunctionCall extends SelectItem {
	private final String name;
	private final ExpressionList<Expression> parameters;
	private WindowSpec over;

	public FunctionCall(String name, ExpressionList<Expression> parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	@Override
	public String getName() {
		return name;
	}

	public ExpressionList<Expression> getParameters() {
		return parameters;
	}

	/** The window of a window function; null for a plain call. */
	public WindowSpec getOver() {
		return over;
	}

	public void setOver(WindowSpec over) {
		this.over = over;
	}

	/** Function values are computed by the statement (JsonTransformer, window functions) and read by label. */
	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		return row.getValue(new ColumnExpression(getLabel()));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < parameters.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(parameters.get(i));
		}
		return sb.append(')').toString();
	}
}
