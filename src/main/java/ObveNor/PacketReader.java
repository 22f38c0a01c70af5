package ObveNor;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads a whole packet: the 3-byte length and the sequence byte, then the payload.
 */
class PacketReader extends PacketInput {
  PacketReader(byte[] packet) {
    super(packet);
  }

  /**
   * Three little-endian bytes, so at most 16777215.
   */
  int readLength() throws IOException {
    return readMedium();
  }

  int readByte() throws IOException {
    return readUnsignedByte();
  }

  int remaining() {
    return data.length - pos;
  }

  long readUnsignedInt() throws IOException {
    return readInt() & 0xFFFFFFFFL;
  }

  String readRemainingString(Charset charset) throws IOException {
    // Takes every byte left; an empty rest gives an empty string.
    return readString(remaining(), charset);
  }
}
