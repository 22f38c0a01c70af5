package ObveNor;

/**
 * A cookie's lifetime as its Set-Cookie header gave it (-1: no Max-Age).
 */
public class HttpCookie {
  public int maxAge = -1;

  public static HttpCookie create() {
    return new HttpCookie();
  }

  public static HttpCookie parse(String header) {
    HttpCookie cookie = create();
    // Only the first cookie in the header is read, and its Max-Age is narrowed from long to int.
    cookie.setMaxAge((int) java.net.HttpCookie.parse(header).get(0).getMaxAge());
    return cookie;
  }

  public void setMaxAge(int seconds) {
    maxAge = seconds;
  }
}
