/*
 * Frames a message as a big-endian int type, an int body length, then the body, and parses that
 * layout back.
 */
package ObveNor;

/**
 * A frame: int type, int body length, body.
 */
class BinaryMessage {
  private int type = 0;
  /**
   * Starts with an empty body, so serialize works before setBody.
   */
  private byte[] body = ByteConstants.DEFAULT_BYTES;

  public void setType(int type) {
    this.type = type;
  }

  public void setBody(byte[] body) {
    this.body = body;
  }

  public byte[] getBody() {
    return body;
  }

  public byte[] serialize() {
    DataBuffer output = new DataBuffer();
    output.writeInt(type);
    output.writeInt(body.length);
    output.writeBytes(body);
    return output.toByteArray();
  }

  public void parse(byte[] data) {
    DataBuffer input = new DataBuffer(data);
    type = input.readInt();
    // readBytes reads the length prefix that serialize wrote, then that many bytes.
    body = input.readBytes();
  }
}
