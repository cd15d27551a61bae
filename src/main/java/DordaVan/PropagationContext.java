package DordaVan;

import java.util.Comparator;

/**
 * Settings shared by the predicate maps of one query: the order their columns are kept in.
 */
public class PropagationContext {
	public Comparator<ColumnKey> getColumnComparator() {
		return Comparator.naturalOrder();
	}
}
