package DordaVan;

import java.util.Locale;

/**
 * A column of a query (qualifier as written plus column) or a constant operand of a predicate. Columns
 * match ignoring case; the table index (position in the FROM, -1 unknown) is stamped later and takes
 * no part in matching.
 */
public class ColumnKey implements Comparable<ColumnKey> {
	private final String tableName;
	private final ColumnExpression column;
	private final LiteralExpression constant;
	private int tableIndex = -1;

	public ColumnKey(String tableName, ColumnExpression column) {
		this.tableName = tableName;
		this.column = column;
		this.constant = null;
	}

	public ColumnKey(LiteralExpression constant) {
		this.tableName = null;
		this.column = null;
		this.constant = constant;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnExpression getColumn() {
		return column;
	}

	public boolean isConstant() {
		return constant != null;
	}

	public LiteralExpression getConstant() {
		return constant;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	private String text() {
		if (constant != null) {
			return "#" + constant.getValue(); // constants sort apart from columns, which always hold a dot
		}
		return (tableName == null ? "" : tableName.toLowerCase(Locale.ROOT)) + "." + column.getName().toLowerCase(Locale.ROOT);
	}

	@Override
	public int compareTo(ColumnKey other) {
		return text().compareTo(other.text());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ColumnKey && compareTo((ColumnKey) other) == 0;
	}

	@Override
	public int hashCode() {
		return text().hashCode();
	}
}
