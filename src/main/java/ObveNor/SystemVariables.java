package ObveNor;

import java.util.HashMap;
import java.util.Map;

/**
 * A session's system variables.
 */
class SystemVariables {
  static final String SERVER_VERSION = "8.0.0-ObveNor";
  static final String MAX_ALLOWED_PACKET = "max_allowed_packet";
  static final String CLIENT_CHARSET = "character_set_client";
  static final String RESULTS_CHARSET = "character_set_results";

  private final Map<String, String> values = new HashMap<>();

  int getInt(String name, int defaultValue) {
    String value = values.get(name);
    return value == null ? defaultValue : Integer.parseInt(value);
  }

  void set(String name, String value) {
    values.put(name, value);
  }
}
