package ObveNor;

import java.util.HashMap;

/**
 * What the client learned about the server, by name (e.g. DatabaseProductName).
 */
public class ConnectionMetaData {
  /**
   * Read and written through CatalogSupport; HashMap is not synchronized.
   */
  final HashMap<String, Object> properties = new HashMap<>();
}
