package DordaVan;

/**
 * A row an operator works on: one Value per slot, and a count (the number of rows of the partition a
 * partition's first row stands for).
 */
public interface Row {
	void set(int position, Value value);

	Value getValue(int position);

	void setCount(int count);

	int getCount();

	/** A new row holding the same Value objects. */
	Row copy();
}
