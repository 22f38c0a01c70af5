/*
 * Per-connection state for the query server: a random connection id, the dialect, schema, frame
 * size, flags, connection properties and cookies. The schema is read from the connection's Schema
 * property at construction. initialize copies the connection's properties into
 * connectionProperties and clears initRequired. getAuthToken builds an HTTP Basic header from the
 * User and Password properties.
 */
package ObveNor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * One connection to a Phoenix query server: its address, id on the server, settings and cookies.
 */
public class ConnectionConfig {
  public enum Dialect {
    Phoenix, PostgreSQL, CData
  }

  public final PhoenixConnection connection;
  public final String url;
  /**
   * A random UUID, so each config names a distinct connection on the server.
   */
  public String connectionId = UUID.randomUUID().toString();
  public Hashtable<String, String> connectionProperties = new Hashtable<>();
  public Dialect dialect = Dialect.Phoenix;
  public String schema;
  public String remoteUser;
  public int frameSize = 100;
  public boolean initRequired = true;
  public boolean convertPayload;
  public boolean namespaceMappingEnabled;
  public boolean trackCookies;
  public boolean validateRequests;
  private final List<Cookie> cookies = new ArrayList<>();

  public ConnectionConfig(PhoenixConnection connection, String url) {
    this.connection = connection;
    this.url = url;
    schema = connection.getProperty("Schema");
  }

  // the connection's own properties go to the server with the open request
  public void initialize() {
    connectionProperties.putAll(connection.properties);
    initRequired = false;
  }

  public String getAuthToken() {
    String user = connection.getProperty("User");
    // With no user there is no header; a missing password becomes empty, so user "a" encodes "a:".
    if (StringUtil.isNullOrEmpty(user)) {
      return null;
    }
    String pair = user + ":" + Objects.toString(connection.getProperty("Password"), "");
    return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
  }

  public List<Cookie> getCookies() {
    return cookies;
  }

  public void addCookie(Cookie cookie) {
    // Drops any earlier cookie of the same name first, so the list holds one cookie per name.
    cookies.removeIf(c -> c.name.equals(cookie.name));
    cookies.add(cookie);
  }
}
