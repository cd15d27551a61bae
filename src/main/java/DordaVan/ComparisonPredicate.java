package DordaVan;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * left op right, with op one of =, !=, <, <=, >, >=, LIKE.
 */
public class ComparisonPredicate extends Expression {
	private final Expression left;
	private final ComparisonOperator operator;
	private final Expression right;

	public ComparisonPredicate(Expression left, ComparisonOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	@Override
	public Object evaluate(ValueResolver row) throws RestException {
		return test(operator, left.evaluate(row), right.evaluate(row));
	}

	/** Compares two values; null (unknown) when either is NULL. */
	static Boolean test(ComparisonOperator op, Object a, Object b) {
		if (a == null || b == null) {
			return null;
		}
		if (op == ComparisonOperator.LIKE) {
			return like(a.toString(), b.toString());
		}
		int c = compare(a, b);
		switch (op) {
		case EQUAL:
			return c == 0;
		case NOT_EQUAL:
			return c != 0;
		case BIGGER:
			return c > 0;
		case SMALLER:
			return c < 0;
		case BIGGER_EQUAL:
			return c >= 0;
		default:
			return c <= 0;
		}
	}

	/**
	 * Numbers (or text that reads as a number, against a number) compare by value, booleans
	 * ignoring case, anything else as text.
	 */
	static int compare(Object a, Object b) {
		if (a instanceof Number || b instanceof Number) {
			BigDecimal x = toNumber(a);
			BigDecimal y = toNumber(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return a.toString().compareToIgnoreCase(b.toString());
		}
		return a.toString().compareTo(b.toString());
	}

	private static BigDecimal toNumber(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		try {
			return new BigDecimal(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** SQL LIKE: % any run of characters, _ one character. */
	static boolean like(String value, String pattern) {
		StringBuilder re = new StringBuilder();
		StringBuilder lit = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			if (ch == '%' || ch == '_') {
				re.append(Pattern.quote(lit.toString())).append(ch == '%' ? ".*" : ".");
				lit.setLength(0);
			} else {
				lit.append(ch);
			}
		}
		re.append(Pattern.quote(lit.toString()));
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(value).matches();
	}

	@Override
	public String toString() {
		return left + " " + operator.getSymbol() + " " + right;
	}
}
