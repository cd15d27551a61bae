package DordaVan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The values of one feed item (or of the feed itself) by element name, in the order they were
 * set, with the namespaces of the prefixes they use. A name may carry a prefix ("dc:creator");
 * names starting with '_' are hidden values that are not written out.
 */
public class FeedItem {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final HashMap<String, String> namespaces = new HashMap<String, String>();

    /**
     * Sets a value; setting a name again replaces its value.
     */
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /**
     * The value of a name, or null.
     * @param ignoreCase Whether the name is matched without regard to case.
     */
    public String getValue(String name, boolean ignoreCase) {
        if (!ignoreCase) {
            return values.get(name);
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The names, in the order they were set.
     * @param prefix Only names with this namespace prefix; all names when null.
     * @param includeHidden Whether names starting with '_' are included.
     */
    public Vector<String> getNames(String prefix, boolean includeHidden) {
        Vector<String> names = new Vector<String>();
        for (String name : values.keySet()) {
            if ((prefix == null || name.startsWith(prefix + ":")) && (includeHidden || !name.startsWith("_"))) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The namespaces of the item, prefix to URI; the map is live, so namespaces are added to it.
     */
    public HashMap<String, String> getNamespaces() {
        return namespaces;
    }

    /**
     * The namespace URI of a prefix, or null.
     */
    public String getNamespace(String prefix) {
        return namespaces.get(prefix);
    }
}
