package DordaVan;

/**
 * A column of the rows an operator reads, by slot.
 */
public class ColumnRef {
	private final int ordinal;

	public ColumnRef(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}

	/** The column's value in the row (null for NULL). */
	public Value evaluate(Row row) {
		return row.getValue(getOrdinal());
	}
}
