package DordaVan;

import java.util.HashMap;

/**
 * Named values, looked up through the parent scopes when a name is not set here.
 */
public class KeywordScope {
    private final HashMap<String, String> values = new HashMap<String, String>();
    private KeywordScope parent;

    public void put(String name, String value) {
        values.put(name, value);
    }

    public void setParent(KeywordScope parent) {
        this.parent = parent;
    }

    /** The value of a name here or in a parent scope, or null. */
    public String get(String name) {
        for (KeywordScope s = this; s != null; s = s.parent) {
            if (s.values.containsKey(name)) {
                return s.values.get(name);
            }
        }
        return null;
    }
}
