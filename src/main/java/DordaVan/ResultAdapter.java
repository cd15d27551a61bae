/*
 * Keeps rows in the order they are added under one column array and wraps both in a QueryResult;
 * the columns stay an empty array until setColumns replaces them.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the transformed columns and rows into a QueryResult.
 */
public class ResultAdapter {
	private ColumnInfo[] columns = new ColumnInfo[0];
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public void setColumns(ColumnInfo[] columns) {
		this.columns = columns;
	}

	public void addRow(Object[] row) {
		rows.add(row);
	}

	public QueryResult getResult() {
		return new QueryResult(columns, rows);
	}
}
