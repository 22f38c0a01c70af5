package ObveNor;

import java.io.IOException;

/**
 * Base of the client packets: a() reads the packet header.
 */
class kre {
  void a(ore in) throws IOException {
    in.readLength();
    in.readByte();
  }
}
