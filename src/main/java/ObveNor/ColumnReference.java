/*
 * Expression naming a column; it keeps BaseExpression's evaluate, so it evaluates to SQL NULL.
 */
package ObveNor;

public class ColumnReference extends BaseExpression {
    private final String columnName;

    public ColumnReference(final String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
