package DordaVan;

import java.util.Hashtable;

/**
 * Descriptions of the definition files, by file name.
 */
public class DescriptionRegistry {
    private static final Hashtable<String, String> descriptions = new Hashtable<String, String>();

    private DescriptionRegistry() {
    }

    /** The registry itself (live): file name to description. */
    public static Hashtable<String, String> getDescriptions() {
        return descriptions;
    }
}
