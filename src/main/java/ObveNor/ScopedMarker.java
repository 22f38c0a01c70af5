/*
 * Marker subtype of BaseMarker that adds no members of its own.
 */
package ObveNor;

public interface ScopedMarker extends BaseMarker {
}
