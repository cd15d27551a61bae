package DordaVan;

/**
 * The columns of one table, looked up by name without regard to case.
 */
public class ResourceDefinition {
	private final FieldDefinition[] columns;

	public ResourceDefinition(FieldDefinition[] columns) {
		this.columns = columns;
	}

	public FieldDefinition[] getColumns() {
		return columns;
	}

	/** The column of that name; a RestException when the table has none. */
	public FieldDefinition getColumn(String name) throws RestException {
		int i = indexOfColumn(name);
		if (i < 0) {
			throw ErrorFactory.create("ColumnNotFound", "The column {0} could not be found.", name);
		}
		return columns[i];
	}

	/** True when a column is named name, or alt when alt is not empty. */
	public boolean hasColumn(String name, String alt) {
		return indexOfColumn(name) >= 0 || (!StringUtils.isNullOrEmpty(alt) && indexOfColumn(alt) >= 0);
	}

	/** The index of the column of that name, -1 when there is none. */
	public int indexOfColumn(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (StringUtils.equalsIgnoreCase(columns[i].getName(), name)) {
				return i;
			}
		}
		return -1;
	}

	public FieldDefinition getColumnAt(int index) {
		return columns[index];
	}

	public String getColumnName(int index) {
		return columns[index].getName();
	}
}
