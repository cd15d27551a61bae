/*
 * Evaluates one AND, OR or NOT node of a condition with SQL three-valued logic, where a null
 * operand means unknown, and writes it back as SQL text.
 */
package DordaVan;

/**
 * left AND right, left OR right, or NOT left (right is null).
 */
public class LogicalPredicate extends Expression {
	private final LogicalOperator operator;
	private final Expression left;
	private final Expression right;

	public LogicalPredicate(LogicalOperator operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	/** Three-valued logic: null is unknown. */
	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		Boolean l = (Boolean) left.evaluate(row);
		if (operator == LogicalOperator.Not) {
			return l == null ? null : !l;
		}
		// Short-circuit: a false left makes AND false and a true left makes OR true without
		// evaluating right.
		if (operator == LogicalOperator.And && Boolean.FALSE.equals(l)) {
			return false;
		}
		if (operator == LogicalOperator.Or && Boolean.TRUE.equals(l)) {
			return true;
		}
		Boolean r = (Boolean) right.evaluate(row);
		if (operator == LogicalOperator.And) {
			// Left is now true or null, so null AND false is false and null AND true is null.
			return Boolean.FALSE.equals(r) ? Boolean.FALSE : (l == null || r == null) ? null : Boolean.TRUE;
		}
		// Left is false or null, so null OR true is true and null OR false is null.
		return Boolean.TRUE.equals(r) ? Boolean.TRUE : (l == null || r == null) ? null : Boolean.FALSE;
	}

	/** SQL text; operands that are themselves AND/OR/NOT are parenthesised. */
	@Override
	public String toString() {
		return operator == LogicalOperator.Not ? "NOT " + text(left) : text(left) + " " + operator.name().toUpperCase() + " " + text(right);
	}

	private static String text(Expression e) {
		// Parentheses keep nested grouping, so (a OR b) AND c keeps its meaning.
		return (e instanceof LogicalPredicate) ? "(" + e + ")" : e.toString();
	}
}
