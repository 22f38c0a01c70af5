package ObveNor;

import java.util.Vector;

class SequenceEntry extends ContextField0 {
  // Reads the SEQUENCE OF (tag 48): each element inside becomes one entry.
  static void readAll(DerInputStream source, Vector<SequenceEntry> entries) {
    source.beginSequence(48);
    while (source.hasMore()) {
      SequenceEntry entry = new SequenceEntry();
      // Each entry is parsed with the tag found next, so the elements may differ in kind.
      entry.parse(source, source.peekTag());
      entries.add(entry);
    }
    source.endSequence();
  }
}
