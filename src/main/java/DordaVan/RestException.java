package DordaVan;

/**
 * The checked error of the request and query layer: a code and a message.
 */
public class RestException extends Exception {
	private final String code;

	public RestException(String code, String message) {
		super(message);
		this.code = code;
	}

	public RestException(String message) {
		this(null, message);
	}

	public String getCode() {
		return code;
	}
}
