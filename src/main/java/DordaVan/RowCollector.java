package DordaVan;

import java.util.List;

/**
 * An operator that sees all rows before it gives results: setRowIndex tells it where its input columns
 * are, writeRow takes every row, collectRows gives the rows in output order (or null when the rows
 * already carry their values in input order).
 */
public interface RowCollector {
	void setRowIndex(List<ColumnRef> ordinals);

	void writeRow(Row row, int offset) throws Exception;

	List<Row> collectRows(EvalContext context) throws Exception;
}
