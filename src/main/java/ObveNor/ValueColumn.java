package ObveNor;

/**
 * A selected value with no column name.
 */
public class ValueColumn extends ColumnExpression {
    public ValueColumn(final Expression value) {
        super(null, value);
    }
}
