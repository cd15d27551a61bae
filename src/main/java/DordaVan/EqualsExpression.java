package DordaVan;

/**
 * A column = value item: an assignment in INSERT/UPDATE/EXECUTE, or a key condition.
 */
public class EqualsExpression extends SelectItem {
	private final String columnName;
	private final ValueExpression value;

	public EqualsExpression(String columnName, ValueExpression value) {
		this.columnName = columnName;
		this.value = value;
	}

	@Override
	public String getName() {
		return columnName;
	}

	/** The assigned value. */
	@Override
	public Expression getExpression() {
		return value;
	}

	@Override
	public String toString() {
		return "[" + columnName + "] = " + value;
	}
}
