package ObveNor;

class ParsedPacket {
  public byte[] payload = ByteConstants.DEFAULT_BYTES;
  public String label = null;
  public ExtraField extra = null;

  /**
   * The label and extra fields are read only if data remains. extra can only be present when label
   * is.
   */
  public void parse(DerInputStream ml, int derFlagMask) {
    ml.beginSequence(derFlagMask);
    payload = ml.readOctets();
    if (ml.hasMore()) {
      label = ml.readString();
      if (ml.hasMore()) {
        extra = new ExtraField();
        extra.parse(ml);
      }
    }
    ml.endSequence();
  }
}
