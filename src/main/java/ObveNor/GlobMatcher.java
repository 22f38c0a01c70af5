/*
 * Matches greedily and, on a mismatch, backtracks only to the latest star.
 */
package ObveNor;

/** Whole-value glob matching: * matches any run of characters, ? any one character. */
final class GlobMatcher {
  static boolean matches(String value, String glob) {
    int i = 0, j = 0, star = -1, mark = 0;
    while (i < value.length()) {
      if (j < glob.length() && (glob.charAt(j) == '?' || glob.charAt(j) == value.charAt(i))) {
        i++;
        j++;
      } else if (j < glob.length() && glob.charAt(j) == '*') {
        // Remembers the star and where its run began, first taking no characters.
        star = j++;
        mark = i;
      } else if (star >= 0) {
        // The last star takes one more character and the rest is retried; for value abc and glob
        // a*c the star first takes nothing, fails on b, then takes b and c matches.
        j = star + 1;
        i = ++mark;
      } else {
        return false;
      }
    }
    // Trailing stars can match nothing.
    while (j < glob.length() && glob.charAt(j) == '*') {
      j++;
    }
    return j == glob.length();
  }
}
