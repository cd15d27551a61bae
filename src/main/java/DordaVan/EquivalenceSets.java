package DordaVan;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Sets of columns known to be equal (joined by = in ON criteria).
 */
public class EquivalenceSets extends ArrayList<HashSet<ColumnKey>> {

	/** Puts column into the set of equivalentTo, creating that set when there is none. */
	public void addEquivalent(ColumnKey column, ColumnKey equivalentTo) {
		for (HashSet<ColumnKey> set : this) {
			if (set.contains(equivalentTo)) {
				set.add(column);
				return;
			}
		}
		HashSet<ColumnKey> set = new HashSet<ColumnKey>();
		set.add(equivalentTo);
		set.add(column);
		add(set);
	}

	/** Merges sets that share a column and drops sets of a single column. */
	public void consolidate() {
		for (int i = 0; i < size(); i++) {
			for (int j = size() - 1; j > i; j--) {
				if (!java.util.Collections.disjoint(get(i), get(j))) {
					get(i).addAll(remove(j));
					j = size(); // the grown set may now meet sets already passed
				}
			}
		}
		removeIf(set -> set.size() < 2);
	}
}
