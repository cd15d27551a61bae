package DordaVan;

/**
 * What SqlParser.parse returns: the SQL text, its statement and its operation.
 */
public class Query {
	private final String text;
	private QueryStatement statement;
	private final OperationType operation;
	private boolean cacheQuery;

	public Query(String text, QueryStatement statement, OperationType operation) {
		this.text = text;
		this.statement = statement;
		this.operation = operation;
	}

	public String getText() {
		return text;
	}

	public QueryStatement getStatement() {
		return statement;
	}

	void setStatement(QueryStatement statement) {
		this.statement = statement;
	}

	public OperationType getOperation() {
		return operation;
	}

	/** The statement as a SELECT (its select list, ORDER BY and LIMIT). */
	public SelectStatement getSelect() {
		return (SelectStatement) statement;
	}

	/** The FROM clause (the target table for DML, the procedure for EXECUTE). */
	public TableSource getSource() {
		return statement.getTable();
	}

	/** True for CACHE SELECT. */
	public boolean isCacheQuery() {
		return cacheQuery;
	}

	void setCacheQuery(boolean cacheQuery) {
		this.cacheQuery = cacheQuery;
	}

	/** A copy whose statement lists and limit can change without changing this query. */
	@Override
	public Object clone() {
		Query q = new Query(text, statement.copy(), operation);
		q.cacheQuery = cacheQuery;
		return q;
	}

	/**
	 * Applies the expansions named in kinds to q. "FormulaAlias": an ORDER BY name that is the
	 * alias of a computed select item (not a plain column) refers to that item. Function names are
	 * checked with the resolver.
	 */
	public static void expand(Query q, ProviderConnection connection, FunctionResolver resolver, NameSet kinds) throws RestException {
		if (!(q.getStatement() instanceof SelectStatement)) {
			return;
		}
		SelectStatement s = q.getSelect();
		for (SelectItem item : s.getColumns()) {
			if (item instanceof FunctionCall) {
				resolver.resolve((FunctionCall) item);
			}
		}
		if (kinds.contains("FormulaAlias")) {
			ExpressionList<OrderByItem> order = s.getOrderBy();
			for (int i = 0; i < order.size(); i++) {
				OrderByItem o = order.get(i);
				if (o.getExpression() instanceof ColumnExpression && !(o.getExpression() instanceof ComputedColumnExpression)
						&& o.getExpression().getTableName() == null) {
					String name = ((ColumnExpression) o.getExpression()).getName();
					for (SelectItem item : s.getColumns()) {
						if (!(item instanceof ColumnExpression) && !(item instanceof AllColumnsItem)
								&& name.equalsIgnoreCase(item.getAlias())) {
							order.set(i, new OrderByItem(new ComputedColumnExpression(name, item), o.getDirection(), false, false));
						}
					}
				}
			}
		}
	}
}
