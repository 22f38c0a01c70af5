package ObveNor;

import java.util.TreeMap;

public class VariableSet extends TreeMap<String, String> {
  public String asText() {
    return toString();
  }
}
