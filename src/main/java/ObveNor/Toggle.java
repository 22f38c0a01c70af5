/*
 * A mutable holder for a single boolean flag that callers change in place.
 */
package ObveNor;

public final class Toggle {
  public boolean enabled;
}
