package DordaVan;

import java.util.Collection;

/**
 * Rows by sort key, iterated in key order; one entry per row even when keys compare equal.
 */
public interface SortedRowMap<K, V> {
	void put(K key, V row);

	/** The keys in sort order. */
	Collection<K> keys();

	V get(K key);

	void clear();
}
