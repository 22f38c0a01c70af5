/*
 * Immutable name and value pair: the constructor sets both fields and the getters only read them.
 */
package ObveNor;

public class Attribute {
  private final String name;
  private final String value;

  public Attribute(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
