package DordaVan;

/**
 * The Row the engine hands to operators; the first row of a partition stands for its group in a GroupMap.
 */
public class GroupRow implements Row {
	private final Value[] values;
	private int count;

	public GroupRow(Value[] values) {
		this.values = values;
	}

	@Override
	public void set(int position, Value value) {
		values[position] = value;
	}

	@Override
	public Value getValue(int position) {
		return values[position];
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Row copy() {
		GroupRow row = new GroupRow(values.clone());
		row.count = count;
		return row;
	}
}
