package DordaVan;

import java.util.Vector;

/**
 * A definition file's keywords, in file order (a name may repeat), with the file's name and the
 * line the definition starts at.
 */
public class DefinitionFile {
    private final String name;
    /** The keywords, in file order. */
    public final Vector<KeyValuePair> entries = new Vector<KeyValuePair>();
    /** The line the definition starts at. */
    public int line;

    public DefinitionFile(String name, int line) {
        this.name = name;
        this.line = line;
    }

    public String getName() {
        return name;
    }
}
