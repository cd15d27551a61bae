package DordaVan;

/**
 * An ASN.1 OBJECT IDENTIFIER (tag 0x06, X.690 section 8.19) held in dotted form: the first
 * subidentifier is 40 * arc1 + arc2, each subidentifier base 128 with bit 8 set on all but its last
 * octet.
 */
class ObjectId extends Asn1Type {
	/** The dotted form, e.g. "1.3.6.1.4.1.311.25.1". */
	String value;

	ObjectId() {
		tag = 0x06;
	}

	@Override
	public void encode(DerOutputStream out) {
		String[] arcs = value.split("\\.");
		DerOutputStream content = new DerOutputStream();
		writeSubidentifier(content, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			writeSubidentifier(content, Long.parseLong(arcs[i]));
		}
		out.writeBytes(content.toByteArray(), tag);
	}

	private static void writeSubidentifier(DerOutputStream out, long id) {
		int n = 1;
		for (long rest = id >>> 7; rest != 0; rest >>>= 7) {
			n++;
		}
		byte[] octets = new byte[n];
		for (int i = 0; i < n; i++) {
			octets[i] = (byte) (((id >>> (7 * (n - 1 - i))) & 0x7F) | (i < n - 1 ? 0x80 : 0));
		}
		out.write(octets);
	}

	@Override
	protected int decode(byte[] buf, int pos) {
		StringBuilder dotted = new StringBuilder();
		long id = 0;
		for (int p = pos; p < end; p++) {
			id = (id << 7) | (buf[p] & 0x7F);
			if ((buf[p] & 0x80) != 0) {
				continue;
			}
			if (dotted.length() == 0) {
				int first = id < 80 ? (int) (id / 40) : 2;
				dotted.append(first).append('.').append(id - 40L * first);
			} else {
				dotted.append('.').append(id);
			}
			id = 0;
		}
		// An empty identifier or a last octet with bit 8 set is not a whole identifier.
		if (dotted.length() == 0 || (buf[end - 1] & 0x80) != 0) {
			return pos;
		}
		value = dotted.toString();
		return readEnd(buf, end);
	}
}
