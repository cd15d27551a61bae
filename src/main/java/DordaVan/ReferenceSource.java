package DordaVan;

/**
 * Where a reference resolves: a column of a table, or an item of a select list.
 */
public enum ReferenceSource {
	Table, SelectList
}
