/*
 * Holds the content bytes of one DER element read with a caller-given tag.
 */
package ObveNor;

class ContextField0 {
  public byte[] data;

  public void parse(DerInputStream source, int tag) {
    data = source.read(tag);
  }
}
