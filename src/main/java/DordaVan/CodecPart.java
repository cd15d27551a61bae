package DordaVan;

import java.math.BigInteger;

/**
 * An ASN.1 INTEGER part (tag 0x02): the value as the minimal two's-complement big-endian content.
 */
class CodecPart extends Asn1Type {
	/** The integer value. */
	BigInteger value = BigInteger.ZERO;
	/** True once a read decoded the part. */
	boolean valid;

	CodecPart() {
		tag = 0x02;
	}

	/** Appends this part's DER encoding. */
	void write(DerOutputStream out) {
		out.writeBytes(value.toByteArray(), tag);
	}

	@Override
	public void encode(DerOutputStream out) {
		write(out);
	}

	@Override
	int read(byte[] buf, int pos) {
		int next = super.read(buf, pos);
		valid = decoded;
		return next;
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		if (pos == end) {
			return pos;
		}
		value = new BigInteger(buf, pos, end - pos);
		return readEnd(buf, end);
	}
}
