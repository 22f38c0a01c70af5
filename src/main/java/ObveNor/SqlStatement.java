package ObveNor;

public abstract class SqlStatement {
    private TableReference table;
    private Condition whereCondition;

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
}
