package ObveNor;

public abstract class BaseExpression implements Expression {
    public boolean isNullable() {
        return true;
    }

    public boolean evalBoolean(final boolean defaultValue) {
        return defaultValue;
    }

    public SqlValue evaluate() {
        return evaluate(false);
    }

    // Only constants have a value; any other node gives SQL NULL.
    public SqlValue evaluate(final boolean tryConstant) {
        return SqlValue.nullValue();
    }

    public void accept(final NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
