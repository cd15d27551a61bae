package DordaVan;

class BytesDataWriter extends DataItem {

  public BytesDataWriter() {
    // Type code 4 is passed to writeBytes with the data.
    this.typeCode = 4;
  }

  public BytesDataWriter(byte[] bytes) {
    this.typeCode = 4;
    this.data = bytes;
  }

  @Override
  public void writeTo(PacketWriter stream) throws WireException {
    stream.writeBytes(this.data, this.typeCode);
  }
}
