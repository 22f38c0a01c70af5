/*
 * A marker interface with no methods.
 */
package ObveNor;

public interface Listener {
}
