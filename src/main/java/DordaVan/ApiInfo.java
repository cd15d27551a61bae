package DordaVan;

/**
 * The API facts of one table, from its sys_tables row: HREF, PARENTHREF, APINAME, KEYCOLUMNNAME.
 */
public class ApiInfo {
	private final String name;
	private final ValueMap row;

	public ApiInfo(String name, ValueMap row) {
		this.name = name;
		this.row = row;
	}

	/** The table name. */
	public String getName() {
		return name;
	}

	/** A property by name (HREF is read from OTHER:HREF); null when unset. */
	public String getProperty(String name) {
		return row.has("OTHER:" + name) ? row.get("OTHER:" + name) : row.get(name);
	}
}
