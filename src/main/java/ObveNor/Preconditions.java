/*
 * Throws a ProtocolException with the given name and message when a check fails.
 */
package ObveNor;

final class Preconditions {
  static void checkArgument(boolean valid, String name, String message) throws ProtocolException {
    if (!valid) {
      throw new ProtocolException(name, message);
    }
  }
}
