package ObveNor;

final class NodeUtils {
    // A literal is constant; with tryConstant a NOT over a constant counts too.
    static boolean isConstant(final Expression node, final boolean tryConstant) {
        // An SqlValue node is constant too, whatever tryConstant is.
        return node instanceof SqlValue || node instanceof Literal
                || tryConstant && node instanceof EvaluatedExpression && isConstant(((EvaluatedExpression) node).getInner(), true);
    }

    static SqlValue evaluateConstant(final Expression node, final boolean tryConstant) {
        // The node must be a BaseExpression, or the cast fails.
        return ((BaseExpression) node).evaluate(tryConstant);
    }

    // A named table: no subquery, nested table or table clause.
    static boolean isPlainTable(final TableReference table) {
        return !table.isSubquery() && !table.isNested() && table.getClause() == null;
    }
}
