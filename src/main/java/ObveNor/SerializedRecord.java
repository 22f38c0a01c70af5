/*
 * Flattens a record into bytes in this order: kind, key length and key, flags, value length and
 * value, then extra length and extra. A null array is written as length 0 with no bytes, so null
 * and empty encode the same.
 */
package ObveNor;

class SerializedRecord {
  public int kind = 0;
  public byte[] keyData;
  public int flags = 0;
  public byte[] valueData;
  public byte[] extraData;

  public byte[] serialize() {
    int length;
    DataBuffer output = new DataBuffer();
    output.writeInt(kind);
    // For example, a 3-byte key with a null value and null extra gives five ints plus three key
    // bytes.
    length = keyData == null ? 0 : keyData.length;
    output.writeInt(length);
    if (length > 0) {
      output.writeBytes(keyData);
    }
    output.writeInt(flags);
    length = valueData == null ? 0 : valueData.length;
    output.writeInt(length);
    if (length > 0) {
      output.writeBytes(valueData);
    }
    length = extraData == null ? 0 : extraData.length;
    output.writeInt(length);
    if (length > 0) {
      output.writeBytes(extraData);
    }
    return output.toByteArray();
  }
}
