/*
 * Enumerates five statement kinds: SELECT, the three data changes, and EXECUTE.
 */
package DordaVan;

public enum OperationType {
	SELECT, INSERT, UPDATE, DELETE, EXECUTE
}
