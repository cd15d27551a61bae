package DordaVan;

/**
 * A partition-key value. It is locked while it serves as a GroupMap key: a locked key matches other
 * locked keys by value, an unlocked one only itself.
 */
public class KeyValue extends Value {
	private boolean locked;

	public KeyValue(Object value) {
		super(value);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean equals(Object other) {
		if (!locked || !(other instanceof KeyValue) || !((KeyValue) other).locked) {
			return this == other;
		}
		return java.util.Objects.equals(EvalContext.normalize(value), EvalContext.normalize(((KeyValue) other).value));
	}

	@Override
	public int hashCode() {
		return locked ? java.util.Objects.hashCode(EvalContext.normalize(value)) : System.identityHashCode(this);
	}
}
