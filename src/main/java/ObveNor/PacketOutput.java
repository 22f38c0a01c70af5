/*
 * Writes integers low byte first by splitting them into narrower writes; write(int) keeps only the
 * low 8 bits, so no masking is needed.
 */
package ObveNor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A growing buffer written with the protocol's little-endian integers.
 */
class PacketOutput extends ByteArrayOutputStream {
  static byte[] encode(String s, Charset encoding) {
    return s.getBytes(encoding);
  }

  void writeByte(int b) {
    write(b);
  }

  void writeShort(int v) {
    writeByte(v);
    // For 0x1234 the bytes are 0x34 then 0x12.
    writeByte(v >>> 8);
  }

  void writeMedium(int v) {
    writeShort(v);
    writeByte(v >>> 16);
  }

  void writeInt(int v) {
    writeShort(v);
    writeShort(v >>> 16);
  }

  void writeLong(long v) {
    writeInt((int) v);
    writeInt((int) (v >>> 32));
  }

  void writeString(String s, Charset encoding) {
    // Writes the bytes only, with no length prefix or terminator.
    writeBytes(encode(s, encoding));
  }
}
