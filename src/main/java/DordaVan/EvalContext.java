package DordaVan;

import java.math.BigDecimal;

/**
 * How values compare while an operator evaluates rows: NULL first, numbers by value, other values by
 * their natural order (text of both when the kinds differ).
 */
public class EvalContext {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Accumulator.toDecimal(a).compareTo(Accumulator.toDecimal(b));
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/** The form a key value is matched by: numbers of any class match by value. */
	static Object normalize(Object value) {
		if (value instanceof Number) {
			BigDecimal d = Accumulator.toDecimal(value);
			return d.signum() == 0 ? BigDecimal.ZERO : d.stripTrailingZeros();
		}
		return value;
	}
}
