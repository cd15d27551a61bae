package DordaVan;

import java.nio.charset.StandardCharsets;

/**
 * The content announced by OID 1.3.6.1.4.1.311.20.2.3 (a user principal name): a UTF8String
 * (tag 0x0C).
 */
class SpcContent extends Asn1Type {
	/** The text. */
	String value;

	SpcContent() {
		tag = 0x0C;
	}

	@Override
	public void encode(DerOutputStream out) {
		out.writeBytes(value.getBytes(StandardCharsets.UTF_8), tag);
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		value = new String(buf, pos, end - pos, StandardCharsets.UTF_8);
		return readEnd(buf, end);
	}
}
