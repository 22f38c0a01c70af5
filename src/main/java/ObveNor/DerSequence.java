/*
 * Holds the result of decoding one DER sequence read under a caller-given tag. Each member is
 * checked only once, in the order 48, 160, 161, so a member that is absent or out of that order
 * leaves its field null.
 */
package ObveNor;

import java.util.Vector;

class DerSequence {
  public Vector<SequenceEntry> entries = null;
  public ContextField0 optionalFieldB = null;
  public ContextField1 optionalFieldC = null;

  // Reads the optional entry list (tag 48) and the optional fields tagged 160 and 161.
  public void parse(DerInputStream source, int tag) {
    source.beginSequence(tag);
    if (source.hasMore() && source.peekTag() == 48) {
      entries = new Vector<>();
      SequenceEntry.readAll(source, entries);
    }
    if (source.hasMore() && source.peekTag() == 160) {
      optionalFieldB = new ContextField0();
      optionalFieldB.parse(source, 160);
    }
    if (source.hasMore() && source.peekTag() == 161) {
      optionalFieldC = new ContextField1();
      optionalFieldC.parse(source, 161);
    }
    source.endSequence();
  }
}
