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

	/**
	 * A JSON function is computed from its arguments in the row; a window function's value is the
	 * row's column of its label.
	 */
	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		if (JsonTransformer.isJsonFunction(name)) {
			java.util.List<Object> args = new java.util.ArrayList<Object>();
			for (Expression p : parameters) {
				args.add(p.evaluate(row));
			}
			return JsonTransformer.apply(name, args);
		}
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
