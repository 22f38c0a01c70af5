/*
 * Holds one reply's bytes until release drops the reference.
 */
package ObveNor;

class ResultBuffer {
  private byte[] data;

  void setData(byte[] _data) {
    data = _data;
  }

  byte[] getData() {
    return data;
  }

  void release() {
    data = null;
  }
}
