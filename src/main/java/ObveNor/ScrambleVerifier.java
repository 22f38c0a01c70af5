/*
 * Keeps SHA1(SHA1(password)) as stage2, computed from a clear password under the plain scheme or
 * parsed from a stored hex hash under the native scheme, and checks answers against it. Both
 * checks compare digests with MessageDigest.isEqual. Any other scheme name fails in the
 * constructor.
 */
package ObveNor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Checks a mysql_native_password answer: the client sends SHA1(pw) XOR SHA1(scramble + SHA1(SHA1(pw))).
 * verifyClear checks a clear password against the same SHA1(SHA1(pw)).
 */
final class ScrambleVerifier {
  private final byte[] answer;
  private final byte[] scramble;
  private final byte[] stage2;

  ScrambleVerifier(byte[] answer, byte[] scramble, String passwordHash, String scheme) throws Exception {
    this.answer = answer;
    this.scramble = scramble;
    if ("plain".equals(scheme)) {
      stage2 = sha1(sha1(passwordHash.getBytes(StandardCharsets.UTF_8)));
    } else if ("native".equals(scheme)) {
      // A stored hash may begin with an asterisk, which is stripped before the hex is parsed.
      stage2 = HexFormat.of().parseHex(passwordHash.startsWith("*") ? passwordHash.substring(1) : passwordHash);
    } else {
      throw new IllegalArgumentException("Unknown password scheme " + scheme + ".");
    }
  }

  boolean verify() throws Exception {
    // A SHA-1 digest is 20 bytes, so an answer of any other length cannot match.
    if (answer == null || answer.length != 20) {
      return false;
    }
    // XOR with SHA1(scramble + stage2) leaves SHA1(pw) when the answer is right; hashing that
    // again must give stage2.
    byte[] stage1 = sha1(scramble, stage2);
    for (int i = 0; i < 20; i++) {
      stage1[i] ^= answer[i];
    }
    return MessageDigest.isEqual(sha1(stage1), stage2);
  }

  boolean verifyClear(String clearPassword) throws Exception {
    return MessageDigest.isEqual(sha1(sha1(clearPassword.getBytes(StandardCharsets.UTF_8))), stage2);
  }

  static byte[] sha1(byte[]... parts) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    for (byte[] part : parts) {
      md.update(part);
    }
    return md.digest();
  }
}
