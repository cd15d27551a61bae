package DordaVan;

import java.util.Arrays;

/**
 * A growable buffer of DER octets. {@link #wrap(int)} turns what was written so far into the content
 * of one tag-length-value.
 */
public class DerOutputStream {
	private byte[] buf = new byte[32];
	private int count;

	/** Appends the bytes. */
	public void write(byte[] bytes) {
		ensure(bytes.length);
		System.arraycopy(bytes, 0, buf, count, bytes.length);
		count += bytes.length;
	}

	/** Appends a primitive value: the tag, the DER length and the bytes (none if null). */
	public void writeBytes(byte[] data, int tag) {
		DerOutputStream value = new DerOutputStream();
		if (data != null) {
			value.write(data);
		}
		value.wrap(tag);
		write(value.toByteArray());
	}

	/**
	 * Replaces the contents C with tag, DER length of C, C. The length is definite and minimal: one
	 * octet below 128, else 0x80 plus the number of length octets, then the length big-endian.
	 */
	public void wrap(int tag) {
		int n = 0;
		for (int len = count; len > 0; len >>>= 8) {
			n++;
		}
		byte[] header = new byte[count < 128 ? 2 : 2 + n];
		header[0] = (byte) tag;
		if (count < 128) {
			header[1] = (byte) count;
		} else {
			header[1] = (byte) (0x80 | n);
			for (int i = 0; i < n; i++) {
				header[2 + i] = (byte) (count >>> (8 * (n - 1 - i)));
			}
		}
		ensure(header.length);
		System.arraycopy(buf, 0, buf, header.length, count);
		System.arraycopy(header, 0, buf, 0, header.length);
		count += header.length;
	}

	/** A copy of the bytes written. */
	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}

	private void ensure(int more) {
		if (count + more > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + more));
		}
	}
}
