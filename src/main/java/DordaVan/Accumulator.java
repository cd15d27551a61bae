package DordaVan;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Running state of SUM, COUNT, AVG, MIN or MAX kept in a row slot. NULL inputs (null Values) are
 * skipped; finish() makes the aggregate of the values added so far the value of the slot.
 */
public class Accumulator extends Value {
	private final String function;
	private final EvalContext context;
	private long count;
	private BigDecimal sum;
	private Object extreme;

	public Accumulator(String function, EvalContext context) {
		super(null);
		if (!"SUM".equals(function) && !"COUNT".equals(function) && !"AVG".equals(function)
				&& !"MIN".equals(function) && !"MAX".equals(function)) {
			throw new IllegalArgumentException("Unsupported window function: " + function);
		}
		this.function = function;
		this.context = context;
	}

	public void add(Value input) {
		if (input == null) {
			return;
		}
		count++;
		Object o = input.getObject();
		if ("SUM".equals(function) || "AVG".equals(function)) {
			sum = sum == null ? toDecimal(o) : sum.add(toDecimal(o));
		} else if ("MIN".equals(function) || "MAX".equals(function)) {
			int c = extreme == null ? 0 : context.compare(o, extreme);
			if (extreme == null || ("MIN".equals(function) ? c < 0 : c > 0)) {
				extreme = o;
			}
		}
	}

	/** Sets the value of the slot to the aggregate of the values added so far. */
	public void finish() {
		switch (function) {
			case "COUNT": value = count; break;
			case "SUM": value = sum; break;
			case "AVG": value = count == 0 ? null : sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64); break;
			default: value = extreme;
		}
	}

	/** Starts the accumulation anew. */
	public void reset() {
		count = 0;
		sum = null;
		extreme = null;
		value = null;
	}

	/** An independent accumulator with the same state. */
	public Accumulator copy() {
		Accumulator a = new Accumulator(function, context);
		a.count = count;
		a.sum = sum;
		a.extreme = extreme;
		a.value = value;
		return a;
	}

	static BigDecimal toDecimal(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
			return BigDecimal.valueOf(((Number) o).longValue());
		}
		return new BigDecimal(o.toString());
	}
}
