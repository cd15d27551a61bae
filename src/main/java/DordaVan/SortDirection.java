/*
 * Sort order of an ORDER BY item, ascending or descending.
 */
package DordaVan;

public enum SortDirection {
	Asc, Desc
}
