package ObveNor;

public abstract class SqlStatement {
    private TableReference table;
    private Condition whereCondition;
    private NodeList<NamedQuery> namedQueries;
    private ItemList columns = new ItemList();

    public TableReference getTable() {
        return table;
    }

    public void setTable(final TableReference table) {
        this.table = table;
    }

    // The statement's column list: INSERT/UPSERT targets, UPDATE's SET items, or what a SELECT selects.
    public ItemList getColumns() {
        return columns;
    }

    public void setColumns(final ItemList columns) {
        this.columns = columns;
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
