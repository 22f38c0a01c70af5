/*
 * Fixed set of known namespace names with a membership test; NAMESPACES is the only instance
 * created.
 */
package ObveNor;

import java.util.Set;

public class ElementRules {
  static final ElementRules NAMESPACES = new ElementRules("rsb", "api", "arc");

  private final Set<String> known;

  private ElementRules(String... known) {
    this.known = Set.of(known);
  }

  public boolean isKnown(String namespace) {
    return known.contains(namespace);
  }
}
