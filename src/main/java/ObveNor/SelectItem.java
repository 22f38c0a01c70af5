package ObveNor;

public class SelectItem {
    private final Expression expression;

    public SelectItem(final Expression expression) {
        this.expression = expression;
    }

    // The name of a selected column; null for anything else.
    public String getColumnName() {
        return expression instanceof ColumnReference ? ((ColumnReference) expression).getColumnName() : null;
    }
}
