package DordaVan;

/**
 * A result or schema column: its name, the table it comes from and its definition.
 */
public class ColumnInfo {
	private final String name;
	private final String table;
	private final FieldDefinition field;
	private final SelectItem source;

	public ColumnInfo(String name, String table, FieldDefinition field) {
		this(name, table, field, null);
	}

	/** source: the select item whose projection made this column. */
	public ColumnInfo(String name, String table, FieldDefinition field, SelectItem source) {
		this.name = name;
		this.table = table;
		this.field = field;
		this.source = source;
	}

	/**
	 * The select item whose projection made this column; null for fetched table columns. The
	 * columns of one item come in a run, which JsonTransformer pairs with the rewritten items.
	 */
	public SelectItem getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	/** The table (alias) the column belongs to; null for computed columns. */
	public String getTableName() {
		return table;
	}

	/** The column definition; null when unknown. */
	public FieldDefinition getField() {
		return field;
	}
}
