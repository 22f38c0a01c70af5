/*
 * The condition rewrites a RewriteRule is constructed with.
 */
package ObveNor;

public enum RewriteKind {
    ReplaceOrLogicalOperatorWithInClause,
    SemiAntiJoinEXISTS
}
