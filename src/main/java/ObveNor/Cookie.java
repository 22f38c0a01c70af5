package ObveNor;

/**
 * A cookie the server set, sent back on the connection's next requests.
 */
public class Cookie {
  /**
   * The name identifies the cookie: adding one with the same name replaces the old one.
   */
  public final String name;
  public final String value;
  public final HttpCookie lifetime;

  public Cookie(String name, String value, HttpCookie lifetime, String path, String comment, boolean enabled) {
    this.name = name;
    this.value = value;
    this.lifetime = lifetime;
  }
}
