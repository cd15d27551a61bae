package DordaVan;

import java.util.List;

/**
 * Forward-only cursor over the rows of a product property table. Each row has 18 columns:
 * 0 name, 3 default, 4 choices (comma list), 5 description, 6 required ("true"/"false"),
 * 7 visible ("true"/"false"); the other columns are empty. get never returns null.
 */
public class PropertyReader {
	public static final int COLUMNS = 18;
	private static final int VISIBLE = 7;

	private final List<String[]> rows;
	private int position = -1;

	PropertyReader(List<String[]> rows) {
		this.rows = rows;
	}

	/**
	 * Moves to the next row; false when there is none.
	 */
	public boolean next() {
		return ++position < rows.size();
	}

	/**
	 * Column index of the current row.
	 */
	public String get(int index) {
		return rows.get(position)[index];
	}

	/**
	 * False for a hidden property.
	 */
	public boolean isVisible() {
		return !"false".equalsIgnoreCase(get(VISIBLE));
	}
}
