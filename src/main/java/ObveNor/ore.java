package ObveNor;

import java.io.IOException;

class ore extends PacketReader {
  ore(byte[] packet) {
    super(packet);
  }

  int a() {
    return data.length - pos;
  }

  byte[] a(int length) throws IOException {
    return readBytes(length);
  }

  boolean b() {
    return hasRemaining();
  }

  int c() throws IOException {
    return readUnsignedByte();
  }

  int d() throws IOException {
    return readUnsignedShort();
  }

  long f() throws IOException {
    return readInt() & 0xFFFFFFFFL;
  }
}
