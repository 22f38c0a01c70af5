package ObveNor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes big-endian ints and raw bytes, or reads them back from the array it was given.
 */
class DataBuffer extends ByteArrayOutputStream {
  /**
   * null in a writing buffer, so read methods there throw NullPointerException.
   */
  final ByteBuffer in;

  DataBuffer() {
    in = null;
  }

  DataBuffer(byte[] data) {
    in = ByteBuffer.wrap(data);
  }

  public void writeInt(int value) {
    // Big-endian: 258 is written as 00 00 01 02.
    writeBytes(ByteBuffer.allocate(4).putInt(value).array());
  }

  public int readInt() {
    return in.getInt();
  }

  // An int length, then that many bytes.
  public byte[] readBytes() {
    byte[] data = new byte[in.getInt()];
    in.get(data);
    return data;
  }
}
