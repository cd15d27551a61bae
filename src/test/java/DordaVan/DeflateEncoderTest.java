/*
 * Round-trips byte arrays through DeflateEncoder and BitWriter, then decompresses them with the
 * JDK Inflater, so the encoder's blocks are checked against a standard Deflate decoder. The helper
 * drives the encoder as a compressor would. It finds matches itself and feeds literals or matches.
 * Whenever the encoder reports it is full, it writes a non-final block and resets. It ends with a
 * final block even for empty input.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class DeflateEncoderTest {
	/** Greedy matches within a 4 KB window when asked; a new block each time the encoder is full. */
	static byte[] deflate(byte[] in, boolean matches) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitWriter bw = new BitWriter(out);
		DeflateEncoder enc = new DeflateEncoder();
		for (int i = 0; i < in.length;) {
			int len = 0, dist = 0;
			// d runs from 1 up to min(i, 4096), so nothing is searched at i = 0 or when matches is
			// false. A match may overlap the bytes it copies: in "aaaa", at i = 1 with d = 1 the
			// run keeps growing, up to the cap of 258.
			for (int d = 1; matches && d <= Math.min(i, 4096); d++) {
				int l = 0;
				while (l < 258 && i + l < in.length && in[i + l] == in[i + l - d]) l++;
				if (l > len) { len = l; dist = d; }
			}
			// Runs shorter than 3 go out as the literal in[i]; & 255 turns a negative byte such as
			// -1 into 255.
			boolean full = len >= 3 ? enc.addMatch(len, dist) : enc.addLiteral(in[i] & 255);
			i += len >= 3 ? len : 1;
			if (full) { enc.writeBlock(bw, false); enc.reset(); }
		}
		enc.writeBlock(bw, true);
		bw.flush();
		return out.toByteArray();
	}

	static void assertInflates(byte[] in, boolean matches) throws Exception {
		// true selects raw Deflate with no zlib header or checksum around the blocks.
		Inflater inf = new Inflater(true);
		inf.setInput(deflate(in, matches));
		// One spare byte means any extra output shows up as a length mismatch instead of fitting
		// exactly.
		byte[] back = new byte[in.length + 1];
		int n = inf.inflate(back);
		// finished() is true only once the final block has been decoded to its end.
		assertTrue(inf.finished());
		assertArrayEquals(in, java.util.Arrays.copyOf(back, n));
	}

	@Test
	void inflaterReadsTheBlocksBack() throws Exception {
		StringBuilder text = new StringBuilder("a".repeat(600));
		for (int i = 0; i < 400; i++) text.append("row ").append(i).append(" of the sample, ").append(i * i % 97).append(";\n");
		assertInflates(text.toString().getBytes(StandardCharsets.US_ASCII), true);
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++) all[i] = (byte) i;
		assertInflates(all, false);
		// 16640 literals: a full first block, then a last one
		byte[] many = new byte[65 * 256];
		for (int i = 0; i < many.length; i++) many[i] = (byte) (i * 7);
		assertInflates(many, false);
		assertInflates(new byte[0], false);
	}
}
