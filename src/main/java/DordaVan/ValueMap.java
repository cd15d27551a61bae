package DordaVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A map of string values whose keys ignore case. Keys keep the spelling and order in which they
 * were first set. Used for request settings, schema file rows, flattened JSON elements and
 * result rows.
 */
public class ValueMap {
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	/** The value of the key, or null when it is not set. */
	public String get(String key) {
		return key == null ? null : values.get(key.toLowerCase());
	}

	public void set(String key, String value) {
		String lower = key.toLowerCase();
		if (!names.containsKey(lower)) {
			names.put(lower, key);
		}
		values.put(lower, value);
	}

	public boolean has(String key) {
		return key != null && values.containsKey(key.toLowerCase());
	}

	/** All keys, in the order they were first set. */
	public String[] getNames() {
		return names.values().toArray(new String[0]);
	}

	/** The keys matching a pattern in which '*' stands for any text, compared without regard to case. */
	public String[] getNames(String pattern) {
		Pattern p = Pattern.compile(toRegex(pattern), Pattern.CASE_INSENSITIVE);
		ArrayList<String> found = new ArrayList<String>();
		for (String name : names.values()) {
			if (p.matcher(name).matches()) {
				found.add(name);
			}
		}
		return found.toArray(new String[0]);
	}

	private static String toRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(parts[i]));
		}
		return regex.toString();
	}

	/** A new map holding the same keys and values. */
	public ValueMap copy() {
		ValueMap m = new ValueMap();
		for (Map.Entry<String, String> e : names.entrySet()) {
			m.set(e.getValue(), values.get(e.getKey()));
		}
		return m;
	}
}
