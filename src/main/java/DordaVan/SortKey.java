package DordaVan;

/**
 * The sort value of a row: the partition value first (when the window has one), then the ORDER BY value.
 * While unlocked (stored in a SortedRowMap) keys that compare equal are told apart by the order they
 * were stored in, so every row keeps its own entry; a locked key compares by value only, which is how
 * peers (rows with equal sort values) are found.
 */
public class SortKey extends Value {
	private final boolean[] descending;
	private boolean locked;
	long sequence;

	public SortKey(Object[] parts, boolean[] descending) {
		super(parts);
		this.descending = descending;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int compareWith(SortKey other, EvalContext context) {
		Object[] mine = (Object[]) value;
		Object[] theirs = (Object[]) other.value;
		for (int i = 0; i < mine.length; i++) {
			int c = context.compare(mine[i], theirs[i]);
			if (c != 0) {
				return descending[i] ? -c : c;
			}
		}
		return locked ? 0 : Long.compare(sequence, other.sequence);
	}
}
