package ObveNor;

import java.util.Base64;

final class UrlCodec {
  static String encode(byte[] data) {
    return Base64.getUrlEncoder().encodeToString(data);
  }

  // Removes the given characters from the end of the text.
  static String strip(String text, char[] chars) {
    int end = text.length();
    while (end > 0 && new String(chars).indexOf(text.charAt(end - 1)) >= 0) {
      end--;
    }
    return text.substring(0, end);
  }
}
