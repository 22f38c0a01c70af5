package ObveNor;

final class NodeUtils {
    // A literal is constant; with tryConstant a NOT over a constant counts too.
    static boolean isConstant(final Expression node, final boolean tryConstant) {
        return node instanceof SqlValue
                || tryConstant && node instanceof EvaluatedExpression && isConstant(((EvaluatedExpression) node).getInner(), true);
    }

    static SqlValue evaluateConstant(final Expression node, final boolean tryConstant) {
        return ((BaseExpression) node).evaluate(tryConstant);
    }
}
