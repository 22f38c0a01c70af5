package ObveNor;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * Response bytes written as they come and read as a stream; flush drops what was read already.
 */
public class ResponseBuffer extends ByteArrayInputStream {
  public ResponseBuffer() {
    super(new byte[0]);
  }

  /**
   * Compacts first, so the buffer holds only unread bytes plus the new data. For example, 10 bytes
   * with 4 already read, then 6 written, leave 12.
   */
  public synchronized void write(byte[] data) {
    flush();
    buf = Arrays.copyOf(buf, count + data.length);
    System.arraycopy(data, 0, buf, count, data.length);
    count = buf.length;
  }

  /**
   * mark goes back to 0, so reset() after a flush returns to the first unread byte.
   */
  public synchronized void flush() {
    buf = Arrays.copyOfRange(buf, pos, count);
    count = buf.length;
    pos = 0;
    mark = 0;
  }
}
