package ObveNor;

import java.util.List;

/**
 * Hands each AND term of a WHERE to the next link and drops the terms it took.
 */
final class AndConditionVisitor {
    private final ExistsSubqueryVisitor next;

    AndConditionVisitor(final ExistsSubqueryVisitor next, final List<Exception> errors) {
        this.next = next;
    }

    // Returns what is left of the condition, null when nothing is.
    Condition visit(final SelectStatement select, final Condition condition) {
        // Recurses through nested ANDs. A term the next link takes becomes null, and its AND
        // collapses to the other side: (a AND b) with a taken leaves b.
        if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.And) {
            final BinaryCondition and = (BinaryCondition) condition;
            final Condition left = visit(select, (Condition) and.getLeft());
            final Condition right = visit(select, (Condition) and.getRight());
            if (left == null || right == null) {
                return left == null ? right : left;
            }
            // When neither side changed, the original node is returned, so an untouched tree stays
            // the same object.
            return left == and.getLeft() && right == and.getRight() ? and : new BinaryCondition(left, LogicalOperator.And, right);
        }
        return next.visit(select, condition) ? null : condition;
    }
}
