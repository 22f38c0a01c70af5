/*
 * View creation statement holding its query, which is null until setQuery is called.
 */
package ObveNor;

public class CreateViewStatement extends SqlStatement {
    private QueryStatement query;

    public QueryStatement getQuery() {
        return query;
    }

    public void setQuery(final QueryStatement query) {
        this.query = query;
    }
}
