/*
 * Reads from a fixed array with one cursor, pos, which each read moves forward by the bytes it
 * takes. Wider integers are built from narrower reads, low byte first.
 */
package ObveNor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads the protocol's little-endian integers and strings from a byte array; reading past its end
 * throws EOFException.
 */
class PacketInput {
  final byte[] data;
  int pos;

  PacketInput(byte[] data) {
    this.data = data;
  }

  static String decode(byte[] b, int offset, int length, Charset encoding) {
    return new String(b, offset, length, encoding);
  }

  boolean hasRemaining() {
    return pos < data.length;
  }

  int readUnsignedByte() throws IOException {
    if (pos >= data.length) {
      throw new EOFException("The packet ends at byte " + pos + ".");
    }
    // Masks with 0xFF so bytes read as 0 to 255.
    return data[pos++] & 0xFF;
  }

  int readUnsignedShort() throws IOException {
    // Java evaluates the left operand first, so the first byte is the low one: bytes 0x34 0x12
    // give 0x1234.
    return readUnsignedByte() | readUnsignedByte() << 8;
  }

  int readMedium() throws IOException {
    return readUnsignedShort() | readUnsignedByte() << 16;
  }

  int readInt() throws IOException {
    // The result is signed: bytes FF FF FF FF give -1.
    return readUnsignedShort() | readUnsignedShort() << 16;
  }

  long readLong() throws IOException {
    // The low half is masked so its sign does not spill into the high half.
    return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
  }

  byte[] readBytes(int length) throws IOException {
    // Compares with the room left rather than pos + length, so a huge length cannot overflow; on
    // failure pos is unchanged.
    if (length < 0 || length > data.length - pos) {
      throw new EOFException("The packet ends before " + length + " bytes at byte " + pos + ".");
    }
    pos += length;
    // Returns a copy, so the caller's array is independent of data.
    return java.util.Arrays.copyOfRange(data, pos - length, pos);
  }

  String readString(int length, Charset encoding) throws IOException {
    return decode(readBytes(length), 0, length, encoding);
  }
}
