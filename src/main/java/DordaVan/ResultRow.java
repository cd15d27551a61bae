package DordaVan;

/**
 * One row of a QueryResult seen by expressions: columns are found by table qualifier (alias or
 * table name) and name, both ignoring case.
 */
public class ResultRow implements ValueResolver {
	private final ColumnInfo[] columns;
	private final Object[] values;

	public ResultRow(ColumnInfo[] columns, Object[] values) {
		this.columns = columns;
		this.values = values;
	}

	/** The index of the column, or -1. An unqualified name takes the first column of that name. */
	public static int indexOf(ColumnInfo[] columns, String table, String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(name)
					&& (table == null || table.equalsIgnoreCase(columns[i].getTableName()))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object getValue(ColumnExpression column) throws RestException {
		int i = indexOf(columns, column.getTableName(), column.getName());
		if (i < 0) {
			String name = column.getTableName() == null ? column.getName() : column.getTableName() + "." + column.getName();
			throw ErrorFactory.create("ExecutionException", "The column [{0}] was not found.", name);
		}
		return values[i];
	}
}
