package DordaVan;

/**
 * The checked error of the ASN.1 DER codecs: a numeric code and a message.
 */
public class Asn1Exception extends Exception {
	final int code;

	public Asn1Exception(int code, String message) {
		super(message);
		this.code = code;
	}
}
