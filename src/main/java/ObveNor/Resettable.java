/*
 * Something that can be cleared; clear may throw any exception.
 */
package ObveNor;

public interface Resettable {
    void clear() throws Exception;
}
