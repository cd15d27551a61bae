/*
 * Encodes a DER SEQUENCE whose elements must all be SegmentedCodec values. Each element is encoded
 * into a temporary stream, which is then wrapped with the sequence tag and written out.
 */
package DordaVan;

class OtherPrimeInfosSequence
  extends Asn1SequenceOf
{
  public OtherPrimeInfosSequence()
  {
    // universal constructed SEQUENCE tag
    tag = 48;
  }
  
  @Override
  public void encode(DerOutputStream bos)
    throws Asn1Exception
  {
    DerOutputStream ostr = new DerOutputStream();
    for (int x = 0; x < elements.size(); x++)
    {
      // Any other element type stops encoding with error code 222 before anything reaches bos.
      if (!(elements.get(x) instanceof SegmentedCodec)) {
        throw new Asn1Exception(222, "Type validation error in OtherPrimeInfos.");
      }
      Asn1Type element = elements.get(x);
      element.encode(ostr);
    }
    ostr.wrap(tag);
    bos.write(ostr.toByteArray());
  }
  
  @Override
  protected Asn1Type newElement()
  {
    // Produces the same element type that encode accepts.
    return new SegmentedCodec();
  }
}
