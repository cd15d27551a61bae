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
  public void encode(Asn1OutputStream bos)
    throws Asn1EncodingException
  {
    Asn1OutputStream ostr = new Asn1OutputStream();
    for (int x = 0; x < elements.size(); x++)
    {
      // Every element must be a SegmentedCodec, matching newElement; anything else fails the whole
      // encoding.
      if (!(elements.get(x) instanceof SegmentedCodec)) {
        throw new Asn1EncodingException(222, "Type validation error in OtherPrimeInfos.");
      }
      Asn1Encodable jcuo = (Asn1Encodable)elements.get(x);
      jcuo.encode(ostr);
    }
    // Elements are encoded into a scratch stream first so the tag and length can wrap the full
    // contents.
    ostr.wrap(tag);
    bos.write(ostr.toByteArray());
  }
  
  @Override
  protected BaseCodec newElement()
  {
    return new SegmentedCodec();
  }
}
