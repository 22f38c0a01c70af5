package ObveNor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads one element: an int length, then big-endian fields. Bytes and strings are length-prefixed,
 * a boolean is an int (non-zero is true).
 */
class ElementReader {
  private final ByteBuffer in;
  private int end;

  ElementReader(byte[] data) {
    in = ByteBuffer.wrap(data);
  }

  public void beginRead() {
    int len = in.getInt();
    end = in.position() + len;
  }

  // Leaves the element, skipping what is left in it.
  public void endRead() {
    in.position(end);
  }

  public int readInt() {
    return in.getInt();
  }

  public byte[] readBytes() {
    byte[] data = new byte[in.getInt()];
    in.get(data);
    return data;
  }

  public String readString() {
    return new String(readBytes(), StandardCharsets.UTF_8);
  }

  public boolean readBoolean() {
    return in.getInt() != 0;
  }
}
