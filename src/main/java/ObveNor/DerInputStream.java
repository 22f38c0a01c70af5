/*
 * Parses DER elements inside a window from pos to end of the buffer. beginSequence reads a
 * constructed element's header, pushes the outer end and narrows the window to the contents;
 * endSequence skips what remains and restores the outer end, so the two calls must pair up. Each
 * read checks the tag and that the length fits the window, and throws IllegalArgumentException
 * otherwise.
 */
package ObveNor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Reads DER (X.690) elements with one-byte tags and definite lengths from a byte array.
 */
class DerInputStream {
  private final byte[] buf;
  private int pos;
  private int end;
  private final Deque<Integer> ends = new ArrayDeque<>();

  DerInputStream(byte[] buf) {
    this.buf = buf;
    this.end = buf.length;
  }

  public void beginSequence(int tag) {
    int len = header(tag);
    ends.push(end);
    end = pos + len;
  }

  public void endSequence() {
    pos = end;
    end = ends.pop();
  }

  public boolean hasMore() {
    return pos < end;
  }

  public int peekTag() {
    // Returns -1 at the end of the current window, not only at the buffer's end.
    return pos < end ? buf[pos] & 0xff : -1;
  }

  public byte[] readOctets() {
    return read(4);
  }

  public String readString() {
    return new String(read(12), StandardCharsets.UTF_8);
  }

  // The content bytes of the next element, which must carry the given tag.
  byte[] read(int tag) {
    int len = header(tag);
    pos += len;
    return Arrays.copyOfRange(buf, pos - len, pos);
  }

  private int header(int tag) {
    int found = next();
    if (found != tag) {
      throw new IllegalArgumentException("DER tag " + found + " where " + tag + " was expected");
    }
    int len = next();
    // In the long form the low 7 bits count the length bytes, one to four; e.g. 0x82 0x01 0x00
    // gives 256.
    if (len > 127) {
      int n = len & 127;
      if (n == 0 || n > 4) {
        throw new IllegalArgumentException("DER length form not supported");
      }
      for (len = 0; n > 0; n--) {
        len = len << 8 | next();
      }
    }
    // len < 0 catches four length bytes that overflow int.
    if (len < 0 || len > end - pos) {
      throw new IllegalArgumentException("DER length " + len + " runs past the end");
    }
    return len;
  }

  private int next() {
    if (pos >= end) {
      throw new IllegalArgumentException("DER data ends early");
    }
    return buf[pos++] & 0xff;
  }
}
