package ObveNor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Pattern;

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

  static String firstNonEmpty(String... values) {
    for (String value : values) {
      if (!isNullOrEmpty(value)) {
        return value;
      }
    }
    return null;
  }

  static boolean containsText(String text, String part, boolean ignoreCase) {
    return text != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
  }

  static boolean startsWithIgnoreCase(String text, String prefix, boolean trim) {
    return (trim ? text.trim() : text).regionMatches(true, 0, prefix, 0, prefix.length());
  }

  static String[] split(String text, String separator) {
    return text.split(Pattern.quote(separator));
  }

  static Enumeration<String> keysOf(Hashtable<String, String> table) {
    return table == null ? Collections.emptyEnumeration() : table.keys();
  }

  static int parseInt(String text) {
    return Integer.parseInt(text.trim());
  }

  static long parseLong(String text, long fallback) {
    try {
      return Long.parseLong(text.trim());
    } catch (RuntimeException e) {
      return fallback;
    }
  }

  static boolean parseBoolean(String text, boolean fallback) {
    return isNullOrEmpty(text) ? fallback : Boolean.parseBoolean(text.trim());
  }

  static String toText(int value) {
    return String.valueOf(value);
  }

  static String toText(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  static byte[] toBytes(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  static byte[] toBytes(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  static String joinMessage(String text, String message) {
    return isNullOrEmpty(text) ? message : message + " " + text;
  }

  static String quote(String text) {
    return "\"" + text + "\"";
  }
}
