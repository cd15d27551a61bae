package DordaVan;

/**
 * A table in a FROM clause (optionally catalog/schema qualified and aliased), or a derived
 * source (type 7) that wraps a whole query under an alias.
 */
public class TableSource extends SqlNode {
	public static final int TABLE = 1;
	public static final int DERIVED = 7;

	private int type = TABLE;
	private String catalog;
	private String schema;
	private String name;
	private String alias;
	private Query query;
	private JoinClause join;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name columns are qualified by: the alias, else the table name. */
	@Override
	public String getTableName() {
		return (alias == null || alias.isEmpty()) ? name : alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** The wrapped query of a derived source. */
	public Query getQuery() {
		return query;
	}

	@Override
	public JoinClause getJoin() {
		return join;
	}

	public void setJoin(JoinClause join) {
		this.join = join;
		join.getTable().setParent(this);
	}

	/**
	 * Makes q select everything from this derived source, which wraps what q was before.
	 */
	public void attachTo(Query q) {
		query = new Query(q.getText(), q.getStatement(), q.getOperation());
		SelectStatement outer = new SelectStatement(q.getText());
		outer.getColumns().add(new AllColumnsItem(null));
		outer.setTable(this);
		q.setStatement(outer);
	}
}
