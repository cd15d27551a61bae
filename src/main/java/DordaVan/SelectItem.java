package DordaVan;

/**
 * An item of a select list, or of the column list of INSERT/UPDATE: a name (the column) and a
 * value expression, with an optional alias.
 */
public abstract class SelectItem extends Expression {
	private String alias;
	private ColumnInfo columnInfo;

	/** The column (or function) name of the item. */
	public abstract String getName();

	/** The value expression of the item; the item itself unless it assigns a value. */
	public Expression getExpression() {
		return this;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** The name of the result column: the alias, else the name. */
	public String getLabel() {
		return (alias == null || alias.isEmpty()) ? getName() : alias;
	}

	/** The schema column this item was matched to, set by SchemaMatcher; null if none. */
	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	public void setColumnInfo(ColumnInfo columnInfo) {
		this.columnInfo = columnInfo;
	}
}
