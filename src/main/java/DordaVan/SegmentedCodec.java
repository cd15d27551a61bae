package DordaVan;

/**
 * Codec made of three parts that are encoded one after another
 * and wrapped under the tag 0x30.
 */
class SegmentedCodec extends Asn1Type {
    /**
     * The header part of the segmented codec.
     */
    CodecPart headerPart;

    /**
     * The body part of the segmented codec.
     */
    CodecPart bodyPart;

    /**
     * The trailer part of the segmented codec.
     */
    CodecPart trailerPart;

    /**
     * Creates an instance of the class.
     */
    public SegmentedCodec() {
        this.headerPart = new CodecPart();
        this.bodyPart = new CodecPart();
        this.trailerPart = new CodecPart();

        this.tag = 0x30;
    }

    /**
     * Encode known components to the specified array.
     * @param buffer The destination array.
     */
    @Override
    public void encode(DerOutputStream buffer)
            throws Asn1Exception {
        // Parts are written in a fixed order (header, body, trailer) into a separate buffer, so
        // the tag wrap covers exactly these three parts.
        DerOutputStream segments = new DerOutputStream();
        this.headerPart.write(segments);
        this.bodyPart.write(segments);
        this.trailerPart.write(segments);
        // Wrapping must follow all three writes so that the wrapped content includes the trailer.
        segments.wrap(this.tag);
        buffer.write(segments.toByteArray());
    }

    /**
     * Decode known components from a specified offset of the array.
     * @param buffer The source array.
     * @param offset The offset of the array from which to start reading.
     */
    @Override
    protected int decode(byte[] buffer, int offset) {
        // Read the header.
        var pos = this.headerPart.read(buffer, offset);

        // Read each following part only if the previous one was read successfully.
        if (this.headerPart.valid) {
            // Each part starts where the previous one stopped. If a part is invalid, decoding
            // stops and the position reached so far is returned.
            pos = this.bodyPart.read(buffer, pos);
            if (this.bodyPart.valid) {
                pos = this.trailerPart.read(buffer, pos);
                if (this.trailerPart.valid) {
                    // readEnd runs only when all three parts are valid.
                    pos = readEnd(buffer, pos);
                }
            }
        }

        // Return the position reached.
        return pos;
    }
}
