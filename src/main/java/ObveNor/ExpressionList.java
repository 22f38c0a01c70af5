package ObveNor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionList extends BaseExpression {
    public final List<Expression> items = new ArrayList<>();

    public ExpressionList() {
    }

    public ExpressionList(final Expression[] items) {
        this.items.addAll(Arrays.asList(items));
    }

    public Expression[] getItems() {
        return items.toArray(new Expression[0]);
    }
}
