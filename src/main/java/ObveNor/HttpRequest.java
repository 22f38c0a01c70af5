/*
 * Collects what HttpCall sends; headers keep their order, and setHeader replaces any earlier
 * header of the same name, ignoring case.
 */
package ObveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * What one HTTP POST sends: the address, the timeout and the request headers.
 */
public class HttpRequest {
  final String url;
  final List<String[]> headers = new ArrayList<>();
  int timeout;

  public HttpRequest(String url, String userAgent) {
    this.url = url;
    // User-Agent is set at construction, so every request carries it.
    setHeader("User-Agent", userAgent);
  }

  public void setTimeout(int millis) {
    timeout = millis;
  }

  public void setContentType(String type) {
    setHeader("Content-Type", type);
  }

  public void setAuthorization(String value) {
    // A null value leaves any Authorization header already set.
    if (value != null) {
      setHeader("Authorization", value);
    }
  }

  /**
   * Adds without removing, so a name may appear more than once.
   */
  public void addHeader(String name, String value) {
    headers.add(new String[] {name, value});
  }

  public void setHeader(String name, String value) {
    headers.removeIf(h -> h[0].equalsIgnoreCase(name));
    addHeader(name, value);
  }
}
