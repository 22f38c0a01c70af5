package ObveNor;

public abstract class SqlStatement {
    private TableReference table;
    private Condition whereCondition;
    private NodeList<NamedQuery> namedQueries;

    public TableReference getTable() {
        return table;
    }

    public void setTable(final TableReference table) {
        this.table = table;
    }

    public Condition getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(final Condition whereCondition) {
        this.whereCondition = whereCondition;
    }

    public NodeList<NamedQuery> getNamedQueries() {
        return namedQueries;
    }

    public void setNamedQueries(final NodeList<NamedQuery> namedQueries) {
        this.namedQueries = namedQueries;
    }
}
