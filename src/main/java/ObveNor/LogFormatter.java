/*
 * Describes a throwable by its toString: class name and message.
 */
package ObveNor;

final class LogFormatter {
  static String describe(Throwable e) {
    return e.toString();
  }
}
