package DordaVan;

/**
 * The default parameter of an operator called without arguments, as COUNT(*): it reads the operator's
 * own output slot, which holds a value in every row, so every row counts.
 */
public class DerivedColumn extends Parameter {
	private final BaseOperator owner;

	/** The data type and name describe the column; the five aggregates only count its values. */
	public DerivedColumn(int dataType, BaseOperator owner, String name) {
		super(-1, false, false, false);
		this.owner = owner;
	}

	@Override
	public int getOrdinal() {
		return owner.getOrdinal();
	}
}
