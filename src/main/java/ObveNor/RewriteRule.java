package ObveNor;

import java.util.List;

public abstract class RewriteRule {
    protected final SchemaContext resolver;
    /**
     * The caller's list itself, not a copy, so problems added here reach the caller.
     */
    protected final List<Exception> errors;

    protected RewriteRule(final RewriteKind kind, final SchemaContext resolver, final List<Exception> errors) {
        this.resolver = resolver;
        this.errors = errors;
    }

    /**
     * Rewrites node in place and reports problems through errors.
     */
    public abstract void apply(SqlStatement node, ScopeData sd);

    protected abstract boolean matches(SqlStatement node);

    // The rules rewrite conditions, so there is something to do only beneath a WHERE.
    protected boolean canApply(final SqlStatement node) {
        return node.getWhereCondition() != null;
    }
}
