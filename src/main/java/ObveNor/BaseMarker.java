/*
 * Empty marker interface with no members.
 */
package ObveNor;

public interface BaseMarker {
}
