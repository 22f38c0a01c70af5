package ObveNor;

import java.util.Hashtable;

@SuppressWarnings({"rawtypes", "unchecked"})
final class TableAccess {
  static void put(Hashtable table, Object key, Object value) {
    table.put(key, value);
  }

  static Object get(Hashtable table, Object key) {
    return table.get(key);
  }
}
