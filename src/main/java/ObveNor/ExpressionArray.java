/*
 * A list of expressions, used as the value list of an IN predicate.
 */
package ObveNor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionArray extends BaseExpression {
    public final List<Expression> items = new ArrayList<>();

    public ExpressionArray() {
    }

    public ExpressionArray(final Expression[] items) {
        this.items.addAll(Arrays.asList(items));
    }

    /**
     * Returns a new array on each call, so changes to it do not reach items.
     */
    public Expression[] getItems() {
        return items.toArray(new Expression[0]);
    }
}
