package ObveNor;

/**
 * A session's log. Levels: 0 error, 1 warning, 2 information.
 */
class SessionLogger {
  void log(int level, String source, String message) {
    System.err.println(level + " " + source + " " + message);
  }
}
