/*
 * Decodes a DER sequence holding an octet payload, then an optional label and ExtraField. Missing
 * trailing members keep their defaults, and extra is read only after a label.
 */
package ObveNor;

class ParsedPacket {
  public byte[] payload = ByteConstants.DEFAULT_BYTES;
  public String label = null;
  public ExtraField extra = null;

  public void parse(DerInputStream source, int tag) {
    source.beginSequence(tag);
    payload = source.readOctets();
    if (source.hasMore()) {
      label = source.readString();
      if (source.hasMore()) {
        extra = new ExtraField();
        extra.parse(source);
      }
    }
    source.endSequence();
  }
}
