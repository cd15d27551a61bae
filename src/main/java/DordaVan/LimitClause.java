package DordaVan;

/**
 * LIMIT n of a SELECT. A count of 0 or less means no limit.
 */
public class LimitClause {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** Strict: exactly the first count rows; the session always applies LIMIT exactly. */
	public void setStrict(boolean strict) {
	}

	/**
	 * Sets this limit on q's SELECT. A limit already there is kept when it is smaller, or when this
	 * one has no count.
	 */
	public void attachTo(Query q) {
		SelectStatement s = q.getSelect();
		LimitClause old = s.getLimit();
		if (old != null && old.count > 0 && (count <= 0 || old.count < count)) {
			count = old.count;
		}
		s.setLimit(this);
	}
}
