package ObveNor;

import java.util.Vector;

/**
 * A template element as parsed: its qualified name (prefix:local), attributes, parent and
 * children, the Evaluable compiled from it and where it stands in the source.
 */
public class ParserContext {
  private final ParserContext parent;
  private final String name;
  private final Vector<ParserContext> children = new Vector<>();
  public final Vector<Attribute> attributes = new Vector<>();
  public Object compiled;
  public String location;

  public ParserContext(ParserContext parent, String name) {
    this.parent = parent;
    this.name = name;
    // A child is listed under its parent as soon as it is built, before its own content is filled.
    if (parent != null) {
      parent.children.add(this);
    }
  }

  public ParserContext getParent() {
    return parent;
  }

  public String getName() {
    return name;
  }

  public String getNamespace() {
    int colon = name.indexOf(':');
    // A name without a colon has the empty prefix; for "x:item" it is "x".
    return colon < 0 ? "" : name.substring(0, colon);
  }

  /**
   * Returns the live list, not a copy.
   */
  public Vector<ParserContext> getChildren() {
    return children;
  }
}
