package DordaVan;

import java.util.Collection;
import java.util.TreeMap;

/**
 * A tree SortedRowMap ordered by SortKey.compareWith in the context; each key is numbered as it is
 * stored, which orders unlocked keys of equal value by arrival.
 */
public class TreeSortedRowMap<K extends SortKey, V> implements SortedRowMap<K, V> {
	private final TreeMap<K, V> rows;
	private long stored;

	public TreeSortedRowMap(EvalContext context) {
		rows = new TreeMap<K, V>((a, b) -> a.compareWith(b, context));
	}

	@Override
	public void put(K key, V row) {
		key.sequence = stored++;
		rows.put(key, row);
	}

	@Override
	public Collection<K> keys() {
		return rows.keySet();
	}

	@Override
	public V get(K key) {
		return rows.get(key);
	}

	@Override
	public void clear() {
		rows.clear();
	}
}
