package DordaVan;

/**
 * A reference (in ORDER BY) to the alias of a select item that is not a plain column, such as a
 * function call. It evaluates to that item's value.
 */
public class ComputedColumnExpression extends ColumnExpression {
	private final SelectItem item;

	public ComputedColumnExpression(String alias, SelectItem item) {
		super(alias);
		this.item = item;
	}

	/** The select item the alias names. */
	public SelectItem getItem() {
		return item;
	}

	/** The value of the item the alias names. */
	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		return item.evaluate(row);
	}
}
