package DordaVan;

/**
 * Specification of a keyword of the definition files.
 */
public class KeywordSpec {
    public final String name;
    /** The value when the file does not set the keyword; may be null. */
    public final String defaultValue;
    /** What the keyword means; may be null. */
    public final String description;
    /** The kind of value the keyword takes; may be null. */
    public final String type;

    public KeywordSpec(String name, String defaultValue, String description, String type) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.description = description;
        this.type = type;
    }

    /**
     * The keyword's value in the file (the last one when it repeats), or the default value.
     */
    public String getValue(DefinitionFile file) {
        String value = null;
        for (KeyValuePair entry : file.entries) {
            if (name.equals(entry.getName())) {
                value = entry.getValue();
            }
        }
        return value == null ? defaultValue : value;
    }
}
