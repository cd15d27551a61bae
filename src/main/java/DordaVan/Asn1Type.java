package DordaVan;

import java.util.Arrays;

/**
 * The base of the ASN.1 DER types: {@link #read} parses the identifier and length octets, then
 * {@link #decode} reads the content and ends with {@link #readEnd}, which sets {@link #decoded}.
 * The plain type keeps its content octets in {@link #data}.
 */
public abstract class Asn1Type {
	/** The identifier octet, e.g. 0x30 for SEQUENCE. */
	int tag;
	/** The content octets, for a type that keeps them as they are. */
	byte[] data;
	/** True once a read decoded the whole value. */
	boolean decoded;
	/** The position after the content, from the length octets of the last read. */
	int end;

	/** Writes the whole DER encoding (identifier, length, content). */
	public abstract void encode(DerOutputStream out) throws Asn1Exception;

	/**
	 * Reads one value at pos: the identifier must be {@link #tag} and the definite length must fit in
	 * the buffer. Returns the position after the value, or the position reached when it fails (then
	 * {@link #decoded} stays false).
	 */
	int read(byte[] buf, int pos) {
		decoded = false;
		if (pos + 2 > buf.length || (buf[pos] & 0xFF) != tag) {
			return pos;
		}
		int p = pos + 1;
		long len = buf[p++] & 0xFF;
		if (len > 0x7F) {
			int n = (int) len & 0x7F;
			if (n == 0 || n > 4 || p + n > buf.length) {
				return pos;
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (buf[p++] & 0xFF);
			}
		}
		if (len > buf.length - p) {
			return pos;
		}
		end = p + (int) len;
		return decode(buf, p);
	}

	/** Reads the content starting at pos; this plain form keeps the content octets in {@link #data}. */
	protected int decode(byte[] buf, int pos) {
		data = Arrays.copyOfRange(buf, pos, end);
		return readEnd(buf, end);
	}

	/**
	 * Ends the content read at pos: when pos has not run past the end given by the length octets, the
	 * value is decoded and the end is returned (content left unread is skipped); else pos is returned.
	 */
	protected int readEnd(byte[] buf, int pos) {
		if (pos > end) {
			return pos;
		}
		decoded = true;
		return end;
	}
}
