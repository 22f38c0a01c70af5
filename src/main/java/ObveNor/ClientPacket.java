package ObveNor;

import java.io.IOException;

/**
 * Base of the client packets: readHeader() reads the packet header.
 */
class ClientPacket {
  /**
   * Consumes the length and the following byte, so the body is read from its start.
   */
  void readHeader(PacketReader in) throws IOException {
    in.readLength();
    in.readByte();
  }
}
