package DordaVan;

import java.util.Vector;

/**
 * An ASN.1 SEQUENCE OF: decoding reads elements made by {@link #newElement()} up to the end of the
 * content and stops at the first one that does not decode; the subclass encodes the elements.
 */
public abstract class Asn1SequenceOf extends Asn1Type {
	/** The elements, in order. */
	Vector<Asn1Type> elements = new Vector<>();

	/** A new, empty element of the sequence's element type. */
	protected abstract Asn1Type newElement();

	@Override
	protected int decode(byte[] buf, int pos) {
		elements.clear();
		while (pos < end) {
			Asn1Type element = newElement();
			int next = element.read(buf, pos);
			if (!element.decoded) {
				return next;
			}
			elements.add(element);
			pos = next;
		}
		return readEnd(buf, pos);
	}
}
