package DordaVan;

/**
 * A comparison of a column with another column or a constant, seen from the column: column op other.
 */
public class Predicate {
	private final ColumnKey column;
	private final ComparisonOperator operator;
	private final ColumnKey otherColumn;

	public Predicate(ColumnKey column, ComparisonOperator operator, ColumnKey otherColumn) {
		this.column = column;
		this.operator = operator;
		this.otherColumn = otherColumn;
	}

	public ColumnKey getColumn() {
		return column;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public ColumnKey getOtherColumn() {
		return otherColumn;
	}

	/** Whether the predicate is carried under the mode (see PropagateMode). */
	boolean isCarried(PropagateMode mode) {
		return mode == PropagateMode.Optimized
				|| (mode == PropagateMode.ValuePropagation && (otherColumn.isConstant() || operator == ComparisonOperator.EQUAL));
	}
}
