/*
 * Encodes and decodes a DER sequence holding an object identifier followed by a context-tagged
 * value. When decoding, the identifier decides whether the value's content is read as SpcContent
 * or DictContent, and any other identifier stops the read before the value.
 */
package DordaVan;

class ContentTypeSequence extends Asn1Type {

    ObjectId oid;
    TaggedValue value;

    public ContentTypeSequence() {
        oid = new ObjectId();
        // 160 is the context-specific constructed tag [0] for the inner value, while the outer tag
        // becomes 48, the DER SEQUENCE tag.
        value = new TaggedValue(160);

        // adjust to sequence
        tag = 48;
    }

    @Override
    public void encode(DerOutputStream out)
            throws Asn1Exception {
        DerOutputStream os = new DerOutputStream();
        oid.encode(os);
        value.encode(os);

        // Both children go into a separate stream first, so the wrapped length covers their
        // combined size.
        os.wrap(tag);
        out.write(os.toByteArray());

    }

    @Override
    protected int decode(byte[] buf, int pos) {
        int endPos = oid.read(buf, pos);
        if (!oid.decoded) {
            return endPos;
        }

        if (oid.value.equals("1.3.6.1.4.1.311.20.2.3")) {
            endPos = value.readContent(buf, endPos, new SpcContent());
            if (!value.decoded) {
                return endPos;
            }
        } else if (oid.value.equals("1.3.6.1.4.1.311.25.1")) {
            endPos = value.readContent(buf, endPos, new DictContent());
            if (!value.decoded) {
                return endPos;
            }
        } else {
            // An unknown identifier fails the decode: the content is not read.
            new Asn1Exception(224,
                    "Unrecognized Content-Type object identifier " + oid.value);
            return endPos;
        }

        return readEnd(buf, endPos);
    }
}
