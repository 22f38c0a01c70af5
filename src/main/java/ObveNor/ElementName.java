package ObveNor;

/** The names one element kind goes by; resolve gives the one an element has (else the first). */
public class ElementName {
  private final String[] names;

  public ElementName(String... names) {
    this.names = names;
  }

  /**
   * Exact, case-sensitive match. An unmatched element gets the first name, so names must not be
   * empty.
   */
  public String resolve(ParserContext element) {
    for (String n : names) {
      if (n.equals(element.getName())) {
        return n;
      }
    }
    return names[0];
  }
}
