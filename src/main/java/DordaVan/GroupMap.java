package DordaVan;

import java.util.Collection;

/**
 * The partition index: a locked partition-key value to the first row of its partition.
 */
public interface GroupMap {
	/** The first row of the key's partition, or null. */
	GroupRow find(KeyValue key);

	void put(KeyValue key, GroupRow row);

	Collection<GroupRow> values();

	void clear();
}
