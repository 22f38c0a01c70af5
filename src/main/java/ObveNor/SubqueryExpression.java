package ObveNor;

public class SubqueryExpression extends BaseExpression {
    private final SelectStatement select;

    public SubqueryExpression(final SelectStatement select) {
        this.select = select;
    }

    public SelectStatement getSelect() {
        return select;
    }
}
