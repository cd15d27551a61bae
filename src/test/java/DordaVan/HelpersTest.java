/*
 * Checks three helpers in isolation. ChunkedByteBuffer must take bytes across chunk boundaries.
 * RegexHelper is checked for its numeric options and first-match replacement, and a cloned
 * FourPartValue for the values it shares with its source.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpersTest {
	@Test
	void chunkedByteBufferTakesAcrossChunks() {
		ChunkedByteBuffer buf = new ChunkedByteBuffer();
		buf.append("xabcdy".getBytes(), 1, 4);
		buf.append("efghij".getBytes(), 0, 6);
		// The first append stores "abcd" (offset 1, length 4), so a take of 3 stays in that chunk
		// and the following take of 4 crosses into the second.
		byte[] first = buf.takeBytes(3);
		assertEquals("abc", new String(first));
		assertEquals("defg", new String(buf.takeBytes(4)));
		assertEquals(3, buf.getSize());
		// Asking for 10 when 3 remain returns just those 3; once the buffer is empty a take
		// returns an empty array.
		assertEquals("hij", new String(buf.takeBytes(10)));
		// Later takes leave an earlier result unchanged.
		assertEquals("abc", new String(first));
		assertEquals(0, buf.takeBytes(5).length);
	}

	@Test
	void regexHelperOptionsAndReplaceFirst() {
		assertTrue(new RegexHelper("a.b", 1).matches("a\nb"));
		assertFalse(new RegexHelper("a.b").matches("a\nb"));
		assertTrue(new RegexHelper("^b", 2).matcher("a\nb").found());
		assertTrue(new RegexHelper("^b", 3).matcher("a\nb").found());
		assertTrue(new RegexHelper("A.B", 5).matches("a\nb"));
		// "$1" lands in the result as written, and a pattern with no match leaves the input as it
		// was.
		assertEquals("a$1b-c", RegexHelper.replaceFirstMatch("a-b-c", "-", "$1"));
		assertEquals("abc", RegexHelper.replaceFirstMatch("abc", "-", "+"));
	}

	@Test
	void fourPartValueCloneSharesValues() throws Exception {
		FourPartValue v = new FourPartValue();
		v.setFirst("a");
		FourPartValue c = (FourPartValue) v.clone();
		c.setFourth("d");
		assertEquals("a", c.getFirst());
		// Setting the fourth value on the clone is visible through the original.
		assertEquals("d", v.getFourth());
	}
}
