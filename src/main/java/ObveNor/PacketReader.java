package ObveNor;

import java.io.IOException;

/**
 * Reads a whole packet: the 3-byte length and the sequence byte, then the payload.
 */
class PacketReader extends PacketInput {
  PacketReader(byte[] packet) {
    super(packet);
  }

  int readLength() throws IOException {
    return readMedium();
  }

  int readByte() throws IOException {
    return readUnsignedByte();
  }
}
