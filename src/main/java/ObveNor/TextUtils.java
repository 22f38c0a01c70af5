package ObveNor;

import java.util.Objects;

final class TextUtils {
  static boolean areEqual(String a, String b) {
    return Objects.equals(a, b);
  }

  static boolean equalsIgnoreCase(String a, String b) {
    return StringUtil.equalsIgnoreCase(a, b);
  }
}
