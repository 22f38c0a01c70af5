package ObveNor;

/**
 * A session's log, written through a FileLogger. Levels: 0 error, 1 warning, 2 information.
 */
class SessionLogger {
  private final FileLogger file;

  SessionLogger(FileLogger file) {
    this.file = file;
  }

  synchronized void log(int level, String source, String message) {
    file.log(level, FileLogger.currentTimestamp() + " " + level + " " + source + " " + message, source);
  }
}
