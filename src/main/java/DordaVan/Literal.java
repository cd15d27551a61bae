package DordaVan;

import java.math.BigDecimal;

/**
 * A constant as written in the SQL text.
 */
public class Literal {
	private final LiteralType type;
	private final String value;

	public Literal(LiteralType type, String value) {
		this.type = type;
		this.value = value;
	}

	/** The text of the value; null for NULL. */
	public String getValue() {
		return value;
	}

	/** The value as an object: String, BigDecimal, Boolean or null. */
	public Object toObject() {
		switch (type) {
		case NUMBER:
			return new BigDecimal(value);
		case BOOLEAN:
			return Boolean.valueOf(value);
		case NULL:
			return null;
		default:
			return value;
		}
	}

	@Override
	public String toString() {
		switch (type) {
		case STRING:
			return "'" + value.replace("'", "''") + "'";
		case NULL:
			return "NULL";
		default:
			return value;
		}
	}
}
