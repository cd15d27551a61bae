/*
 * Literal kinds; each selects Literal's conversion in toObject and its quoting in toString.
 */
package DordaVan;

public enum LiteralType {
	STRING, NUMBER, BOOLEAN, NULL
}
