package DordaVan;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs bits into bytes least significant bit first (RFC 1951 section 3.1.1) and writes each full
 * byte to the stream. {@link #flush()} writes the last partial byte, padded with zero bits.
 */
public class BitWriter {
	private final OutputStream out;
	private int bitBuffer;
	private int bitCount;

	public BitWriter(OutputStream out) {
		this.out = out;
	}

	/**
	 * Appends the low {@code count} bits of {@code value} (0..16 bits; 0 writes nothing).
	 */
	public void writeBits(int value, int count) throws CompressionException {
		bitBuffer |= (value & ((1 << count) - 1)) << bitCount;
		bitCount += count;
		while (bitCount >= 8) {
			write(bitBuffer & 0xFF);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	/**
	 * Writes the pending partial byte, if any, and flushes the stream.
	 */
	public void flush() throws CompressionException {
		if (bitCount > 0) {
			write(bitBuffer & 0xFF);
			bitBuffer = 0;
			bitCount = 0;
		}
		try {
			out.flush();
		} catch (IOException e) {
			throw new CompressionException(e);
		}
	}

	private void write(int b) throws CompressionException {
		try {
			out.write(b);
		} catch (IOException e) {
			throw new CompressionException(e);
		}
	}
}
