package ObveNor;

// UNION, INTERSECT or EXCEPT of two queries.
public class SetOperation extends QueryStatement {
    private final QueryStatement left;
    private final QueryStatement right;

    public SetOperation(final QueryStatement left, final QueryStatement right) {
        this.left = left;
        this.right = right;
    }

    public QueryStatement getLeft() {
        return left;
    }

    public QueryStatement getRight() {
        return right;
    }
}
