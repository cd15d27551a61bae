package DordaVan;

/**
 * An EXPLICIT context-specific tagged value, e.g. [0] (tag 0xA0): the tag wraps the whole encoding of
 * its content.
 */
class TaggedValue extends Asn1Type {
	/** The tagged content. */
	Asn1Type content;

	TaggedValue(int tag) {
		this.tag = tag;
	}

	@Override
	public void encode(DerOutputStream out) throws Asn1Exception {
		DerOutputStream inner = new DerOutputStream();
		content.encode(inner);
		inner.wrap(tag);
		out.write(inner.toByteArray());
	}

	/**
	 * Reads the tagged value at pos with the given content type, which then holds the value. Returns
	 * the position after it, or the position reached when it fails.
	 */
	int readContent(byte[] buf, int pos, Asn1Type content) {
		this.content = content;
		return read(buf, pos);
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		int next = content.read(buf, pos);
		if (!content.decoded) {
			return next;
		}
		return readEnd(buf, next);
	}
}
