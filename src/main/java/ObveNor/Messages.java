package ObveNor;

/**
 * Message texts: {n} in a pattern stands for the n-th argument (quotes are plain text).
 */
final class Messages {
  static String format(String pattern, Object... args) {
    StringBuilder out = new StringBuilder(pattern);
    // Higher indexes go first, so a value holding a lower token is replaced again: format("{1}",
    // "a", "{0}") gives "a".
    for (int i = args.length - 1; i >= 0; i--) {
      String token = "{" + i + "}";
      String value = String.valueOf(args[i]);
      // The search resumes after the inserted value, so format("{0}", "{0}") ends.
      for (int at = out.indexOf(token); at >= 0; at = out.indexOf(token, at + value.length())) {
        out.replace(at, at + token.length(), value);
      }
    }
    return out.toString();
  }

  static String localize(String text) {
    return text;
  }

  static ErrorInfo.Builder error(String pattern, Object... args) {
    return new ErrorInfo.Builder().message(pattern, args);
  }
}
