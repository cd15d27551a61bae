package DordaVan;

import java.math.BigDecimal;

/**
 * Resolves the sides of comparisons and the values of select items into Operands.
 */
public class OperandResolver {
	/** What an operand turned out to be. */
	public enum Kind {
		COLUMN, VALUE, UNKNOWN
	}

	private OperandResolver() {
	}

	/** Puts the constant value of the expression into the operand (null for NULL). */
	public static void evaluate(ValueExpression expr, Operand out) throws RestException {
		if (expr instanceof LiteralExpression) {
			out.value = ((LiteralExpression) expr).getLiteral().getValue();
		} else {
			Object v = expr.evaluate(null);
			out.value = v == null ? null : (v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString());
		}
		out.kind = OperandResolver.Kind.VALUE;
	}

	/**
	 * Resolves both sides of the comparison: a column of the resource becomes a column operand, a
	 * constant a value operand; anything else (or no resource) stays UNKNOWN.
	 */
	public static void resolve(ComparisonPredicate cp, Operand lhs, Operand rhs, ResourceDefinition resource,
			ComparisonOperator op, Object context) throws RestException {
		resolveSide(cp.getLeft(), lhs, resource);
		resolveSide(cp.getRight(), rhs, resource);
	}

	private static void resolveSide(Expression e, Operand out, ResourceDefinition resource) throws RestException {
		if (e instanceof WrappedValue) {
			e = ((WrappedValue) e).unwrap();
		}
		if (e instanceof ColumnExpression && !(e instanceof ComputedColumnExpression)) {
			if (resource != null && resource.indexOfColumn(((ColumnExpression) e).getName()) >= 0) {
				out.column = resource.getColumn(((ColumnExpression) e).getName());
				out.definition = out.column;
				out.kind = OperandResolver.Kind.COLUMN;
			}
		} else if (e instanceof LiteralExpression) {
			evaluate((ValueExpression) e, out);
		}
	}

	/** Reports an HREF whose path parameters could not all be filled. */
	public static void reportUnresolved(String[] hrefs) throws RestException {
		throw ErrorFactory.create("UnresolvedPath", "The path parameters of {0} need values; add them to the WHERE clause.", String.join(", ", hrefs));
	}
}
