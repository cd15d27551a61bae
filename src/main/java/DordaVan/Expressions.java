/*
 * Walks parsed expression trees recursively. columns gathers plain column references, descending
 * through comparisons, logical predicates, wrapped values, function parameters and the OVER
 * partition and order parts. conjuncts flattens nested ANDs, opening parentheses around them, into
 * a flat list, and and rebuilds such a list into a left-nested AND chain.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks parsed expressions.
 */
class Expressions {

	/** The column references in e (function parameters, conditions and window parts included). */
	static List<ColumnExpression> columns(Expression e) {
		List<ColumnExpression> out = new ArrayList<ColumnExpression>();
		collect(e, out);
		return out;
	}

	private static void collect(Expression e, List<ColumnExpression> out) {
		if (e instanceof ColumnExpression) {
			// Computed columns are left out, though they extend ColumnExpression.
			if (!(e instanceof ComputedColumnExpression)) {
				out.add((ColumnExpression) e);
			}
		} else if (e instanceof ComparisonPredicate) {
			collect(((ComparisonPredicate) e).getLeft(), out);
			collect(((ComparisonPredicate) e).getRight(), out);
		} else if (e instanceof LogicalPredicate) {
			collect(((LogicalPredicate) e).getLeft(), out);
			// The right operand may be null and is then skipped.
			if (((LogicalPredicate) e).getRight() != null) {
				collect(((LogicalPredicate) e).getRight(), out);
			}
		} else if (e instanceof WrappedValue) {
			collect(((WrappedValue) e).unwrap(), out);
		} else if (e instanceof FunctionCall) {
			FunctionCall f = (FunctionCall) e;
			for (Expression p : f.getParameters()) {
				collect(p, out);
			}
			if (f.getOver() != null) {
				for (Expression p : f.getOver().getPartitionBy()) {
					collect(p, out);
				}
				for (OrderByItem o : f.getOver().getOrderBy()) {
					collect(o.getExpression(), out);
				}
			}
		}
	}

	/** The operands of the top-level ANDs of e (parentheses around an AND opened up). */
	static List<Expression> conjuncts(Expression e) {
		List<Expression> out = new ArrayList<Expression>();
		// A null expression gives an empty list rather than a list holding null.
		if (e != null) {
			split(e, out);
		}
		return out;
	}

	private static void split(Expression e, List<Expression> out) {
		if (e instanceof LogicalPredicate && ((LogicalPredicate) e).getOperator() == LogicalOperator.And) {
			split(((LogicalPredicate) e).getLeft(), out);
			split(((LogicalPredicate) e).getRight(), out);
		} else if (e instanceof WrappedValue && ((WrappedValue) e).unwrap() instanceof LogicalPredicate
				&& ((LogicalPredicate) ((WrappedValue) e).unwrap()).getOperator() == LogicalOperator.And) {
			split(((WrappedValue) e).unwrap(), out);
		} else {
			out.add(e);
		}
	}

	/** The conjuncts joined by AND again; null when there are none. */
	static Expression and(List<Expression> parts) {
		Expression e = null;
		for (Expression p : parts) {
			// Example: [a, b, c] gives (a AND b) AND c; a single part comes back as it is.
			e = (e == null) ? p : new LogicalPredicate(LogicalOperator.And, e, p);
		}
		return e;
	}
}
