/*
 * A select-list item for all columns: its name is always *, and its table is null for a bare *.
 */
package DordaVan;

/**
 * The select item * (or table.*).
 */
public class AllColumnsItem extends SelectItem {
	private final String table;

	public AllColumnsItem(String table) {
		this.table = table;
	}

	@Override
	public String getName() {
		return "*";
	}

	@Override
	public String getTableName() {
		return table;
	}

	@Override
	public String toString() {
		return (table == null ? "" : "[" + table + "].") + "*";
	}
}
