/*
 * Empty marker interface that declares no methods for implementers.
 */
package ObveNor;

public interface BaseCallback {
}
