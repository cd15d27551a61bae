package DordaVan;

/**
 * The key columns of a table: the names to read from a cursor and the parallel column definitions.
 */
public class KeySet {
	String[] names;
	FieldDefinition[] columns;

	public KeySet(FieldDefinition[] columns) {
		this.columns = columns;
		this.names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			names[i] = columns[i].getName();
		}
	}
}
