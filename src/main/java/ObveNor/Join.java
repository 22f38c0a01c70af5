package ObveNor;

public class Join {
    private final JoinType type;
    private final TableReference table;
    private final Condition condition;

    public Join(final JoinType type, final TableReference table, final Condition condition) {
        this.type = type;
        this.table = table;
        this.condition = condition;
    }

    public JoinType getType() {
        return type;
    }

    public TableReference getTable() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }
}
