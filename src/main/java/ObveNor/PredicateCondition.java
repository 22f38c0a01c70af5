package ObveNor;

/**
 * "left kind right": EXISTS and NOT EXISTS have no left side, IN has a subquery or an
 * ExpressionArray on the right.
 */
public class PredicateCondition extends Condition {
    private final Expression left;
    private final PredicateKind kind;
    private final Expression right;

    /**
     * Each side is stored as given; nothing here checks a side against the kind.
     */
    public PredicateCondition(final Expression left, final PredicateKind kind, final Expression right) {
        this.left = left;
        this.kind = kind;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public PredicateKind getKind() {
        return kind;
    }

    public Expression getRight() {
        return right;
    }
}
