package ObveNor;

import java.util.ArrayList;
import java.util.List;

public class ExpressionList extends BaseExpression {
    public final List<Expression> items = new ArrayList<>();
}
