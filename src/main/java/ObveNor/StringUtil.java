package ObveNor;

/**
 * Small text helpers.
 */
final class StringUtil {
  static String classNameOf(Object o) {
    return o.getClass().getName();
  }

  static String getMessage(Throwable e) {
    return e.getMessage() == null ? e.toString() : e.getMessage();
  }

  static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  static boolean isNullOrEmpty(String s) {
    return s == null || s.isEmpty();
  }
}
