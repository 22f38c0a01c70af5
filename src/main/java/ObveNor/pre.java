package ObveNor;

class pre extends PacketBuffer {
  byte[] a() {
    return toByteArray();
  }
}
