package DordaVan;

import java.util.List;

/**
 * The result of a statement: column info, rows of values, a forward cursor over them, and for
 * DML the update count. Column indexes are 0-based.
 */
public class QueryResult {
	private final ColumnInfo[] columns;
	private final List<Object[]> rows;
	private int position = -1;
	private int updateCount = -1;

	public QueryResult(ColumnInfo[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public ColumnInfo[] getColumnInfo() {
		return columns;
	}

	/** The definitions of the columns (null entries where unknown). */
	public FieldDefinition[] getFields() {
		FieldDefinition[] f = new FieldDefinition[columns.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = columns[i].getField();
		}
		return f;
	}

	public List<Object[]> getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** Rows changed by INSERT, UPDATE or DELETE; -1 for a query. */
	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	/** Moves to the next row; false after the last. */
	public boolean next() {
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	/** Puts the cursor before the first row again. */
	public void reset() {
		position = -1;
	}

	/** Index of the column with this name (ignoring case), or -1. */
	public int getColumnIndex(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public Object getObject(int index) {
		return rows.get(position)[index];
	}

	/** True when the current row has a non-null value at the index. */
	public boolean hasValue(int index) {
		return index >= 0 && getObject(index) != null;
	}

	public String getString(int index) {
		Object v = getObject(index);
		return v == null ? null : v.toString();
	}
}
