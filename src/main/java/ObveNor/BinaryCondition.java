/*
 * Condition joining two expressions with a logical operator; the fields are final, so changing a
 * side means building a new instance, as AndConditionVisitor does.
 */
package ObveNor;

public class BinaryCondition extends Condition {
    private final Expression left;
    private final LogicalOperator operator;
    private final Expression right;

    public BinaryCondition(final Expression left, final LogicalOperator operator, final Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }
}
