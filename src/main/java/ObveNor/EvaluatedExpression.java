/*
 * Wraps one inner expression. Evaluation gives the opposite boolean only when NodeUtils reports
 * the inner expression as constant and its value type is BOOLEAN, and a null SqlValue otherwise.
 * Visiting and cloning pass through to the inner expression.
 */
package ObveNor;

public final class EvaluatedExpression extends BaseExpression {

	private final Expression inner;

    public EvaluatedExpression(final Expression inner) {
        this.inner = inner;
    }

    @Override
    public boolean isNullable() {
    	// Returns the same constant test as evalBoolean(false), not a check of the value for null.
    	return evalBoolean(false);
    }

    @Override
    public boolean evalBoolean(final boolean defaultValue) {
    	return NodeUtils.isConstant(inner, defaultValue);
    }

    @Override
    public SqlValue evaluate() {
        return evaluate(false);
    }

    // Negates a constant boolean value of the inner expression.
    @Override
    public SqlValue evaluate(final boolean tryConstant) {
        if (NodeUtils.isConstant(inner, tryConstant)) {
            final SqlValue value = NodeUtils.evaluateConstant(inner, tryConstant);
            if (SqlValueType.BOOLEAN == value.getType()) {
                boolean v = false;
                try {
                    // If reading the value throws, v stays false and the result is TRUE. A
                    // constant TRUE gives FALSE.
                    v  = value.asBoolean(false);
                } catch (Exception e) {
                	// Ignore.
                }
                return v ? new SqlValue(SqlValueType.BOOLEAN, "FALSE") : new SqlValue(SqlValueType.BOOLEAN, "TRUE");
            }
        }
        return SqlValue.nullValue();
    }

    @Override
    public void accept(final NodeVisitor visitor) throws Exception {
    	// A non-BaseExpression inner is not visited, and the wrapper itself is never passed to the
    	// visitor.
    	if (inner instanceof BaseExpression) {
    		((BaseExpression)inner).accept(visitor);
    	}
    }

	public Expression getInner() {
		return inner;
	}

	@Override
	public Object clone() {
		// The inner expression is cloned as well, and a null inner stays null.
		final Expression newExpr = inner != null ? (Expression) inner.clone() : null;
        return new EvaluatedExpression(newExpr);
	}
}
