package ObveNor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The MySQL character sets a client may name by collation id in its handshake.
 */
final class MysqlCharset {
  static final Charset DEFAULT = StandardCharsets.UTF_8;

  private static final MysqlCharset UTF8 = new MysqlCharset("utf8", StandardCharsets.UTF_8);
  private static final MysqlCharset UTF8MB4 = new MysqlCharset("utf8mb4", StandardCharsets.UTF_8);
  /**
   * Several ids share one charset, as 33, 83 and 192 for utf8; an id not listed gives null from
   * forId.
   */
  private static final Map<Integer, MysqlCharset> BY_ID = Map.of(
      33, UTF8, 83, UTF8, 192, UTF8, 45, UTF8MB4, 46, UTF8MB4, 224, UTF8MB4, 255, UTF8MB4,
      8, new MysqlCharset("latin1", StandardCharsets.ISO_8859_1),
      63, new MysqlCharset("binary", StandardCharsets.ISO_8859_1));

  private final String name;
  private final Charset javaName;

  private MysqlCharset(String name, Charset javaName) {
    this.name = name;
    this.javaName = javaName;
  }

  static MysqlCharset forId(int id) {
    return BY_ID.get(id);
  }

  String getName() {
    return name;
  }

  Charset getJavaName() {
    return javaName;
  }

  // Each charset here ends a string with one zero byte.
  int getCharWidth() {
    return 1;
  }
}
