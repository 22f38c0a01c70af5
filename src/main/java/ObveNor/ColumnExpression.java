package ObveNor;

/**
 * A column of a statement's column list, with the value given for it, if any.
 */
public class ColumnExpression extends ColumnReference {
    private final Expression expression;

    /**
     * columnName is kept as written; nothing here checks it against the table.
     */
    public ColumnExpression(final String columnName, final Expression expression) {
        super(columnName);
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }
}
