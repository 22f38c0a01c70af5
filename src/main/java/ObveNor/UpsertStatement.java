package ObveNor;

/**
 * Phoenix's UPSERT INTO table (columns) VALUES (...) or UPSERT INTO table (columns) SELECT ...
 */
public class UpsertStatement extends SqlStatement {
    private SelectStatement query;

    public UpsertStatement(final StatementManager mgr) {
    }

    public SelectStatement getQuery() {
        return query;
    }

    public void setQuery(final SelectStatement query) {
        this.query = query;
    }
}
