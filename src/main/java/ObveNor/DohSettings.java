package ObveNor;

import java.util.HashMap;
import java.util.Map;

// DoH settings: server, query mode (0 POST, 1 GET ?dns=, 2 JSON API), URL, and the name and type the
//   JSON API asks for. Replies are cached under "name:type".
class DohSettings {
  public String server;
  public int queryMode;
  public String url;
  public String name;
  public int type;
  /**
   * A plain HashMap, not synchronized.
   */
  public final Map<String, byte[]> cache = new HashMap<>();

  String getServer() {
    return server;
  }

  int getQueryMode() {
    return queryMode;
  }

  String getUrl() {
    return url;
  }

  String getName() {
    return name;
  }

  int getType() {
    return type;
  }

  void cacheResult(byte[] _data, String _name, int _rrType) {
    // Example: name "x" with type 28 gives the key "x:28"; a later reply for the same pair
    // replaces it.
    cache.put(_name + ":" + _rrType, _data);
  }
}
