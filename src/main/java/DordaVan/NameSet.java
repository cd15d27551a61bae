package DordaVan;

import java.util.TreeSet;

/**
 * A set of names compared without regard to case.
 */
public class NameSet {
	private final TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	public static NameSet of(String... names) {
		NameSet s = new NameSet();
		for (String n : names) {
			s.names.add(n);
		}
		return s;
	}

	public boolean contains(String name) {
		return names.contains(name);
	}
}
