/*
 * Next packet sequence number. The byte cast wraps, so 127 becomes -128 and -1 becomes 0.
 */
package ObveNor;

final class Sequences {
  static byte next(byte sequenceId) {
    return (byte) (sequenceId + 1);
  }
}
