package DordaVan;

/**
 * The checked error of the DEFLATE writer: the compressed output could not be written.
 */
public class CompressionException extends Exception {
	public CompressionException(Throwable cause) {
		super(cause);
	}
}
