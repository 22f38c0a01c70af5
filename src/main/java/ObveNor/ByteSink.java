/*
 * Destination that accepts a slice of a byte array given by offset and length.
 */
package ObveNor;

interface ByteSink {
  void write(byte[] data, int offset, int length) throws Exception;
}
