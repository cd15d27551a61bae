package DordaVan;

import java.util.Arrays;

/**
 * A byte buffer whose backing array always has exactly {@link #size()} bytes, so
 * {@link #getBuffer()} can be handed out as the result. {@link #reset()} starts a new array, so an
 * array handed out is never written again.
 */
class ByteArrayBuffer {
	private static final byte[] EMPTY = new byte[0];
	private byte[] buffer = EMPTY;

	/** Empties the buffer. */
	void reset() {
		buffer = EMPTY;
	}

	/** Appends data[from] up to, not including, data[to]. */
	void write(byte[] data, int from, int to) {
		int size = buffer.length;
		buffer = Arrays.copyOf(buffer, size + to - from);
		System.arraycopy(data, from, buffer, size, to - from);
	}

	int size() {
		return buffer.length;
	}

	/** The backing array itself, holding exactly the bytes written. */
	byte[] getBuffer() {
		return buffer;
	}

	/** A copy of the bytes written. */
	byte[] toByteArray() {
		return buffer.clone();
	}
}
