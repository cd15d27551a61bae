package DordaVan;

/**
 * The kinds of value JsonBuilder.set writes.
 */
public final class JsonNodeType {
	/** Text, written quoted. */
	public static final int STRING = 0;
	/** A number, written as given. */
	public static final int NUMBER = 1;
	/** true or false. */
	public static final int BOOLEAN = 2;
	/** JSON text embedded as it is. */
	public static final int OBJECT = 3;

	private JsonNodeType() {
	}
}
