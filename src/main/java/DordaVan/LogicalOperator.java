/*
 * Operators of LogicalPredicate; Not reads only the left operand.
 */
package DordaVan;

public enum LogicalOperator {
	And, Or, Not
}
