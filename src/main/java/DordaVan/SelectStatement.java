package DordaVan;

/**
 * A parsed SELECT: the QueryStatement parts plus ORDER BY and LIMIT.
 */
public class SelectStatement extends QueryStatement {
	private ExpressionList<OrderByItem> orderBy = new ExpressionList<OrderByItem>();
	private LimitClause limit;

	public SelectStatement(String sql) {
		super(sql);
	}

	public ExpressionList<OrderByItem> getOrderBy() {
		return orderBy;
	}

	/** The LIMIT; null when none. */
	public LimitClause getLimit() {
		return limit;
	}

	public void setLimit(LimitClause limit) {
		this.limit = limit;
	}

	@Override
	public QueryStatement copy() {
		SelectStatement c = new SelectStatement(sql);
		copyTo(c);
		c.orderBy = new ExpressionList<OrderByItem>(orderBy);
		c.limit = limit;
		return c;
	}
}
