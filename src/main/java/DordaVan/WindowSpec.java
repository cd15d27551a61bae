package DordaVan;

/**
 * The OVER (PARTITION BY .. ORDER BY ..) part of a window function call.
 */
public class WindowSpec extends SqlNode {
	private final ExpressionList<Expression> partitionBy = new ExpressionList<Expression>();
	private final ExpressionList<OrderByItem> orderBy = new ExpressionList<OrderByItem>();

	public ExpressionList<Expression> getPartitionBy() {
		return partitionBy;
	}

	public ExpressionList<OrderByItem> getOrderBy() {
		return orderBy;
	}
}
