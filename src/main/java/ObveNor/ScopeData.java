/*
 * Scope for rewriting a statement. forSelect ignores its select and returns a fresh instance.
 */
package ObveNor;

public class ScopeData {
    static ScopeData forSelect(final SelectStatement select) {
        return new ScopeData();
    }
}
