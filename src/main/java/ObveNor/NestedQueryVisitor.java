/*
 * Walks a statement's FROM chain and WHERE tree and passes each subquery it meets to the parent
 * rewriter with the same schema context and scope. Subqueries found inside a subquery are left to
 * the parent's visit.
 */
package ObveNor;

import java.util.List;

/**
 * Hands the nested queries of a select to its rewriter: subqueries in the FROM chain and in the
 * WHERE.
 */
final class NestedQueryVisitor {
    private final NodeRewriter parent;
    private final SchemaContext sc;
    private final ScopeData sd;

    NestedQueryVisitor(final NodeRewriter parent, final List<Exception> exceptions, final SchemaContext sc, final ScopeData sd) {
        this.parent = parent;
        this.sc = sc;
        this.sd = sd;
    }

    void visitNested(final SqlStatement node) throws Exception {
        // Follows each join to the table it adds, so every table of the chain is checked; the loop
        // ends at the first table without a join.
        for (TableReference table = node.getTable(); table != null; table = table.getJoin() == null ? null : table.getJoin().getTable()) {
            if (table.isSubquery()) {
                parent.visit(table.getSubquery(), sc, sd);
            }
        }
        // The WHERE is walked after the FROM chain, so FROM subqueries reach the parent first.
        visitExpression(node.getWhereCondition());
    }

    /**
     * Opens only binary and predicate conditions; any other node, and null, ends the walk at that
     * branch.
     */
    private void visitExpression(final Expression node) throws Exception {
        if (node instanceof SubqueryExpression) {
            parent.visit(((SubqueryExpression) node).getSelect(), sc, sd);
        } else if (node instanceof BinaryCondition) {
            visitExpression(((BinaryCondition) node).getLeft());
            visitExpression(((BinaryCondition) node).getRight());
        } else if (node instanceof PredicateCondition) {
            visitExpression(((PredicateCondition) node).getLeft());
            visitExpression(((PredicateCondition) node).getRight());
        }
    }
}
