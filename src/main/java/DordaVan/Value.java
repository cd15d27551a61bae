package DordaVan;

/**
 * One value in a Row slot. A SQL NULL is a slot without a Value (null), so every Value holds an object.
 */
public class Value {
	protected Object value;

	public Value(Object value) {
		this.value = value;
	}

	public Object getObject() {
		return value;
	}
}
