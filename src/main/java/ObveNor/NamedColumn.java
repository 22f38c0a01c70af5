/*
 * A column given by name with an optional expression; the one-argument form passes null.
 */
package ObveNor;

public class NamedColumn extends ColumnExpression {
    public NamedColumn(final String columnName) {
        this(columnName, null);
    }

    public NamedColumn(final String columnName, final Expression expression) {
        super(columnName, expression);
    }
}
