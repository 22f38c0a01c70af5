package ObveNor;

/**
 * INSERT INTO table [(columns)] VALUES rows, each row an Expression[]; or INSERT INTO table query.
 */
public class InsertStatement extends SqlStatement {
    private final ItemList<Expression[]> rows = new ItemList<>();
    private QueryStatement query;

    /**
     * The live list: rows added to it become part of the statement.
     */
    public ItemList<Expression[]> getRows() {
        return rows;
    }

    public QueryStatement getQuery() {
        return query;
    }

    public void setQuery(final QueryStatement query) {
        this.query = query;
    }
}
