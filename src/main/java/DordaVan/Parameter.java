package DordaVan;

/**
 * An operator argument; the PARTITION BY key of a window evaluates to a KeyValue, its ORDER BY key to
 * a SortKey (led by the partition value once the operator sets the partition).
 */
public class Parameter extends ColumnRef {
	private final boolean partitionKey;
	private final boolean sortKey;
	private final boolean descending;
	private ColumnRef partition;

	public Parameter(int ordinal, boolean partitionKey, boolean sortKey, boolean descending) {
		super(ordinal);
		this.partitionKey = partitionKey;
		this.sortKey = sortKey;
		this.descending = descending;
	}

	public boolean isPartitionKey() {
		return partitionKey;
	}

	public boolean isSortKey() {
		return sortKey;
	}

	/** Makes a sort key order by the partition first, so each partition's rows are adjacent. */
	void setPartition(ColumnRef partition) {
		this.partition = partition;
	}

	@Override
	public Value evaluate(Row row) {
		Value v = super.evaluate(row);
		Object o = v == null ? null : v.getObject();
		if (partitionKey) {
			return new KeyValue(o);
		}
		if (!sortKey) {
			return v;
		}
		if (partition == null) {
			return new SortKey(new Object[] { o }, new boolean[] { descending });
		}
		Value p = row.getValue(partition.getOrdinal());
		return new SortKey(new Object[] { p == null ? null : p.getObject(), o }, new boolean[] { false, descending });
	}
}
