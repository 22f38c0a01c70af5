/*
 * Shared byte arrays: an empty array and a carriage return plus line feed.
 */
package ObveNor;

final class ByteConstants {
  static final byte[] DEFAULT_BYTES = new byte[0];
  static final byte[] CRLF = { '\r', '\n' };
}
