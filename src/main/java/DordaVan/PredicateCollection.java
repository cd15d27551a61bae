package DordaVan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The predicates of one column: alternatives (OR) of PredicateLists (AND); AND criteria give one list.
 */
public class PredicateCollection implements Iterable<PredicateList> {
	private final ColumnKey columnKey;
	private final List<PredicateList> lists = new ArrayList<PredicateList>();

	public PredicateCollection(ColumnKey columnKey) {
		this.columnKey = columnKey;
	}

	public ColumnKey getColumnKey() {
		return columnKey;
	}

	public void add(PredicateList list) {
		lists.add(list);
	}

	public int size() {
		return lists.size();
	}

	@Override
	public Iterator<PredicateList> iterator() {
		return lists.iterator();
	}

	/**
	 * This column's predicates and the input's hold together (AND of each pair of alternatives), taking
	 * from the input those that reach this column's table in FROM order (see reaches); a null input
	 * propagates this one alone. Returns the result under the mode, or null when nothing remains.
	 */
	public PredicateCollection propagateForward(PredicateCollection input, PropagateMode mode,
			SpecialPredicateProvider specialPredicateProvider, PropagationContext context) {
		return combine(input, true).evaluate(mode);
	}

	/** Mirror of propagateForward: input predicates come back from tables at or after this one. */
	public PredicateCollection propagateBackward(PredicateCollection input, PropagateMode mode,
			SpecialPredicateProvider specialPredicateProvider, PropagationContext context) {
		return combine(input, false).evaluate(mode);
	}

	private PredicateCollection combine(PredicateCollection input, boolean forward) {
		if (input == null) {
			return this;
		}
		PredicateCollection result = new PredicateCollection(columnKey);
		for (PredicateList mine : lists) {
			for (PredicateList theirs : input) {
				PredicateList both = new PredicateList();
				both.addAll(mine);
				for (Predicate p : theirs) {
					if (reaches(p, forward)) {
						both.add(p);
					}
				}
				result.add(both);
			}
		}
		return result;
	}

	/**
	 * Whether p can be checked at this column's table when tables are joined in FROM order: its other
	 * side is a constant, or a column of a table before (forward) or after (backward) this one, or
	 * the same table; unknown table indexes (-1) always pass.
	 */
	private boolean reaches(Predicate p, boolean forward) {
		int mine = columnKey.getTableIndex();
		int other = p.getOtherColumn().getTableIndex();
		return p.getOtherColumn().isConstant() || mine < 0 || other < 0 || (forward ? other <= mine : other >= mine);
	}

	/**
	 * The collection keeping only the predicates the mode carries; null when an alternative keeps none
	 * (it then no longer constrains the column) or there is no alternative.
	 */
	public PredicateCollection evaluate(PropagateMode mode) {
		PredicateCollection result = new PredicateCollection(columnKey);
		for (PredicateList list : lists) {
			PredicateList kept = new PredicateList();
			for (Predicate p : list) {
				if (p.isCarried(mode)) {
					kept.add(p);
				}
			}
			if (kept.isEmpty()) {
				return null;
			}
			result.add(kept);
		}
		return result.size() == 0 ? null : result;
	}
}
