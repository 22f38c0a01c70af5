/*
 * Holds one value and returns it as-is from evaluate, whatever tryConstant says.
 */
package ObveNor;

/**
 * A constant written in a statement.
 */
public class Literal extends BaseExpression {
    private SqlValue value;

    public Literal(final SqlValue value) {
        this.value = value;
    }

    /**
     * Replaces the value in place, so every holder of this node sees the change.
     */
    public void setValue(final SqlValue value) {
        this.value = value;
    }

    @Override
    public SqlValue evaluate(final boolean tryConstant) {
        return value;
    }
}
