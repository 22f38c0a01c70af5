package ObveNor;

/**
 * Layout is kind, key length and key, flags, value length and value, then extra length and extra.
 * A null or empty array writes length 0 and no bytes.
 */
class SerializedRecord {
  public int kind = 0;
  public byte[] keyData;
  public int flags = 0;
  public byte[] valueData;
  public byte[] extraData;

  public byte[] serialize() {
    int r;
    DataBuffer dob = new DataBuffer();
    dob.writeInt(kind);
    r = keyData == null ? 0 : keyData.length;
    dob.writeInt(r);
    if (r > 0) {
      dob.writeBytes(keyData);
    }
    dob.writeInt(flags);
    r = valueData == null ? 0 : valueData.length;
    dob.writeInt(r);
    if (r > 0) {
      dob.writeBytes(valueData);
    }
    r = extraData == null ? 0 : extraData.length;
    dob.writeInt(r);
    if (r > 0) {
      dob.writeBytes(extraData);
    }
    return dob.toByteArray();
  }
}
