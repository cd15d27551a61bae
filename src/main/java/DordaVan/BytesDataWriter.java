/*
 * Wraps a byte array under tag 4 and writes it through the DER stream's writeBytes when encoded.
 */
package DordaVan;

class BytesDataWriter extends Asn1Type {

  public BytesDataWriter() {
    this.tag = 4;
  }

  public BytesDataWriter(byte[] bytes) {
    this.tag = 4;
    this.data = bytes;
  }

  @Override
  public void encode(DerOutputStream stream) throws Asn1Exception {
    stream.writeBytes(this.data, this.tag);
  }
}
