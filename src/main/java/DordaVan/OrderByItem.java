package DordaVan;

/**
 * One ORDER BY item (also the ORDER BY of a window).
 */
public class OrderByItem extends SqlNode {
	private final Expression expression;
	private final SortDirection direction;

	public OrderByItem(Expression expression, SortDirection direction, boolean nullsFirst, boolean nullsLast) {
		this.expression = expression;
		this.direction = direction;
	}

	public Expression getExpression() {
		return expression;
	}

	public SortDirection getDirection() {
		return direction;
	}

	/** The column name when the item is a column; null otherwise. */
	public String getColumnName() {
		return (expression instanceof ColumnExpression) ? ((ColumnExpression) expression).getName() : null;
	}

	@Override
	public String toString() {
		return expression + (direction == SortDirection.Desc ? " DESC" : " ASC");
	}
}
