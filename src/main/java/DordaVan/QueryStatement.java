package DordaVan;

/**
 * A parsed statement: its table, its column list (select items, or column = value items for
 * INSERT, UPDATE and EXECUTE) and its WHERE condition.
 */
public class QueryStatement extends SqlNode {
	private TableSource table;
	private ExpressionList<SelectItem> columns = new ExpressionList<SelectItem>();
	private Expression where;

	public QueryStatement(String sql) {
		super(sql);
	}

	/** The first table of the FROM clause (the target table of DML, the procedure of EXECUTE). */
	public TableSource getTable() {
		return table;
	}

	public void setTable(TableSource table) {
		this.table = table;
	}

	@Override
	public String getTableName() {
		return table == null ? null : table.getName();
	}

	public ExpressionList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ExpressionList<SelectItem> columns) {
		this.columns = columns;
	}

	public Expression getWhere() {
		return where;
	}

	public void setWhere(Expression where) {
		this.where = where;
	}

	/** A copy whose lists can change without changing this statement. */
	public QueryStatement copy() {
		QueryStatement c = new QueryStatement(sql);
		copyTo(c);
		return c;
	}

	protected void copyTo(QueryStatement c) {
		c.table = table;
		c.columns = new ExpressionList<SelectItem>(columns);
		c.where = where;
	}
}
