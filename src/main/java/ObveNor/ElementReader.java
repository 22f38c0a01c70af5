package ObveNor;

import java.nio.charset.StandardCharsets;

/**
 * Reads one element: an int length, then big-endian fields. Bytes and strings are length-prefixed,
 * a boolean is an int (non-zero is true).
 */
class ElementReader extends DataBuffer {
  private int end;

  ElementReader(byte[] data) {
    super(data);
  }

  public void beginRead() {
    int len = in.getInt();
    // end is one past the element's last byte; endRead jumps there.
    end = in.position() + len;
  }

  // Leaves the element, skipping what is left in it.
  public void endRead() {
    in.position(end);
  }

  public String readString() {
    return new String(readBytes(), StandardCharsets.UTF_8);
  }

  public boolean readBoolean() {
    // Example: 00 00 00 02 reads as true.
    return in.getInt() != 0;
  }
}
