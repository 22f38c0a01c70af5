package ObveNor;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * CommandPacket's names for PacketBuilder's string and integer helpers.
 */
final class lre {
  static long a(ore in) throws IOException {
    return in.f();
  }

  static String a(ore in, Charset charset) throws IOException {
    return in.readString(in.a(), charset);
  }

  static String a(ore in, Charset charset, byte[] terminator) throws IOException {
    return PacketBuilder.readTerminatedString(in, charset, terminator.length);
  }

  static void a(pre out, String value, Charset charset) throws Exception {
    PacketBuilder.writeNullTerminatedString(out, value, charset);
  }
}
