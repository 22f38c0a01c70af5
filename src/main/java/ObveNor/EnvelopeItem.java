package ObveNor;

import java.util.Vector;

class EnvelopeItem {
  public byte[] data;

  // An int count, then that many length-prefixed items.
  static void readAll(ElementReader source, Vector<EnvelopeItem> items) {
    // A count of zero or less reads no items.
    for (int n = source.readInt(); n > 0; n--) {
      EnvelopeItem item = new EnvelopeItem();
      item.data = source.readBytes();
      items.add(item);
    }
  }
}
