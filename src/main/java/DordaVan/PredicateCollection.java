package DordaVan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The predicates of one column: alternatives (OR) of PredicateLists (AND). Criteria made of AND terms
 * give one list.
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
	 * Both this column's and the input's predicates hold (AND of each pair of alternatives); a null
	 * input propagates this one alone. Returns the result under the mode, or null when nothing remains.
	 */
	public PredicateCollection propagateForward(PredicateCollection input, PropagateMode mode,
			SpecialPredicateProvider specialPredicateProvider, PropagationContext context) {
		if (input == null) {
			return evaluate(mode);
		}
		PredicateCollection result = new PredicateCollection(columnKey);
		for (PredicateList mine : lists) {
			for (PredicateList theirs : input) {
				PredicateList both = new PredicateList();
				both.addAll(mine);
				both.addAll(theirs);
				result.add(both);
			}
		}
		return result.evaluate(mode);
	}

	/**
	 * Mirror of propagateForward: the alternatives of this column or of the input hold (OR); a null
	 * input propagates this one alone. Returns the result under the mode, or null when nothing remains.
	 */
	public PredicateCollection propagateBackward(PredicateCollection input, PropagateMode mode,
			SpecialPredicateProvider specialPredicateProvider, PropagationContext context) {
		PredicateCollection result = new PredicateCollection(columnKey);
		result.lists.addAll(lists);
		if (input != null) {
			result.lists.addAll(input.lists);
		}
		return result.evaluate(mode);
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
