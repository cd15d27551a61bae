package DordaVan;

/**
 * A column reference, optionally qualified by a table name or alias.
 */
public class ColumnExpression extends SelectItem {
	private final String table;
	private final String name;

	public ColumnExpression(String columnName) {
		this(null, columnName);
	}

	public ColumnExpression(String table, String columnName) {
		this.table = table;
		this.name = columnName;
	}

	@Override
	public String getName() {
		return name;
	}

	/** The table name or alias the column is qualified by; null when unqualified. */
	@Override
	public String getTableName() {
		return table;
	}

	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		return row.getValue(this);
	}

	@Override
	public String toString() {
		return (table == null ? "" : "[" + table + "].") + "[" + name + "]";
	}
}
