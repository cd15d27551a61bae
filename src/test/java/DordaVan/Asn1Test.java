/*
 * Round-trips ASN.1 types through DER. Each test encodes values with der, reads the bytes back
 * into fresh instances and checks the fields, the decoded flag and the position that read returns.
 * A truncated or unrecognized input leaves decoded false without throwing, and an element that
 * cannot be encoded makes encoding throw.
 */
package DordaVan;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Asn1Test {
	/**
	 * Encodes one value into a fresh stream and returns all of its bytes, so the arrays compared
	 * are complete encodings.
	 */
	static byte[] der(Asn1Type t) throws Asn1Exception {
		DerOutputStream out = new DerOutputStream();
		t.encode(out);
		return out.toByteArray();
	}

	/**
	 * Builds one sequence element from three integers; b and c go through BigInteger.valueOf, so
	 * negative longs stay negative.
	 */
	static SegmentedCodec info(BigInteger a, long b, long c) {
		SegmentedCodec s = new SegmentedCodec();
		s.headerPart.value = a;
		s.bodyPart.value = BigInteger.valueOf(b);
		s.trailerPart.value = BigInteger.valueOf(c);
		return s;
	}

	@Test
	void otherPrimeInfosRoundTrip() throws Exception {
		OtherPrimeInfosSequence seq = new OtherPrimeInfosSequence();
		seq.elements.add(info(BigInteger.ONE, 128, -1));
		// 2^2400 + 2 needs 2401 bits, so its signed encoding takes 301 octets (2401 / 8, rounded
		// up).
		BigInteger big = BigInteger.ONE.shiftLeft(2400).add(BigInteger.TWO);
		seq.elements.add(info(big, 3, 5));
		byte[] der = der(seq);
		// two-octet lengths for the sequence, the second element and its 301-byte INTEGER
		assertArrayEquals(new byte[] { 0x30, (byte) 0x82, 1, 0x47, 0x30, 10, 2, 1, 1, 2, 2, 0, (byte) 0x80, 2, 1, -1,
				0x30, (byte) 0x82, 1, 0x37, 2, (byte) 0x82, 1, 0x2D, 1 }, java.util.Arrays.copyOf(der, 25));

		OtherPrimeInfosSequence back = new OtherPrimeInfosSequence();
		// read returns the position after the value, so equality with the length shows the whole
		// encoding was consumed.
		assertEquals(der.length, back.read(der, 0));
		assertTrue(back.decoded);
		assertEquals(2, back.elements.size());
		assertEquals(BigInteger.valueOf(-1), ((SegmentedCodec) back.elements.get(0)).trailerPart.value);
		assertEquals(big, ((SegmentedCodec) back.elements.get(1)).headerPart.value);

		// With the last octet dropped, the outer length runs past the end, and read on the same
		// instance reports that through decoded.
		back.read(java.util.Arrays.copyOf(der, der.length - 1), 0);
		assertFalse(back.decoded);
		// An element of another type makes encoding the whole sequence throw; the test expects
		// error code 222.
		seq.elements.add(new BytesDataWriter());
		assertEquals(222, assertThrows(Asn1Exception.class, () -> der(seq)).code);
	}

	/**
	 * Decodes into a fresh sequence and checks full consumption and the identifier, so the caller
	 * can inspect which content type the decoder chose from the identifier.
	 */
	static ContentTypeSequence decode(String oid, Asn1Type content) throws Exception {
		ContentTypeSequence cts = new ContentTypeSequence();
		cts.oid.value = oid;
		cts.value.content = content;
		byte[] der = der(cts);
		ContentTypeSequence back = new ContentTypeSequence();
		assertEquals(der.length, back.read(der, 0));
		assertTrue(back.decoded);
		assertEquals(oid, back.oid.value);
		return back;
	}

	@Test
	void contentTypeSequenceDecodesByOid() throws Exception {
		SpcContent upn = new SpcContent();
		upn.value = "user@example.com";
		ContentTypeSequence spc = decode("1.3.6.1.4.1.311.20.2.3", upn);
		assertEquals("user@example.com", ((SpcContent) spc.value.content).value);
		// Only the last of the 16 octets is nonzero, so the comparison catches a lost final octet.
		byte[] guid = new byte[16];
		guid[15] = 7;
		DictContent dict = new DictContent();
		dict.data = guid;
		assertArrayEquals(guid, decode("1.3.6.1.4.1.311.25.1", dict).value.content.data);
		// an identifier of neither kind fails the decode
		ContentTypeSequence unknown = new ContentTypeSequence();
		unknown.oid.value = "2.999.1";
		unknown.value.content = upn;
		ContentTypeSequence back = new ContentTypeSequence();
		back.read(der(unknown), 0);
		assertFalse(back.decoded);

		// The identifier is encoded on its own so its exact octets can be compared.
		DerOutputStream oid = new DerOutputStream();
		spc.oid.encode(oid);
		assertArrayEquals(new byte[] { 6, 10, 0x2B, 6, 1, 4, 1, (byte) 0x82, 0x37, 0x14, 2, 3 }, oid.toByteArray());
	}

	@Test
	void bytesDataWriterWritesOctetString() throws Exception {
		assertArrayEquals(new byte[] { 4, 2, 'h', 'i' }, der(new BytesDataWriter("hi".getBytes(StandardCharsets.US_ASCII))));
		assertArrayEquals(new byte[] { 4, 0 }, der(new BytesDataWriter()));
	}
}
