package ObveNor;

import java.util.Hashtable;

/**
 * A schema the server has: its name and attributes (keys in any case).
 */
public class SchemaInfo {
  private final String name;
  final Hashtable<String, String> attributes = new Hashtable<>();

  public SchemaInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getAttribute(String key) {
    // The key is lower-cased before lookup, so attributes must be stored under lower-case keys.
    return attributes.get(key.toLowerCase());
  }
}
