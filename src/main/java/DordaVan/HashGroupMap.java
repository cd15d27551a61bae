package DordaVan;

import java.util.Collection;
import java.util.HashMap;

/**
 * A hash GroupMap; keys match by value (see KeyValue), so the context is not consulted for equality.
 */
public class HashGroupMap implements GroupMap {
	private final HashMap<KeyValue, GroupRow> groups = new HashMap<KeyValue, GroupRow>();

	public HashGroupMap(EvalContext context) {
	}

	@Override
	public GroupRow find(KeyValue key) {
		return groups.get(key);
	}

	@Override
	public void put(KeyValue key, GroupRow row) {
		groups.put(key, row);
	}

	@Override
	public Collection<GroupRow> values() {
		return groups.values();
	}

	@Override
	public void clear() {
		groups.clear();
	}
}
