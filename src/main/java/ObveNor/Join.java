/*
 * One link of a join chain: the join type, the joined table, which may carry the next join, and
 * the ON condition, with an optional column list and hint.
 */
package ObveNor;

import java.util.List;

public class Join {
    private final JoinType type;
    private final TableReference table;
    private final Condition condition;
    private List<String> columns;
    private String hint;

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

    /**
     * Copies a join with all its parts, as JoinRewrites does when it rebuilds a chain; the
     * three-argument form leaves columns and hint null.
     */
    public Join(final JoinType type, final TableReference table, final Condition condition, final List<String> columns, final String hint) {
        this(type, table, condition);
        this.columns = columns;
        this.hint = hint;
    }

    public List<String> getColumns() {
        return columns;
    }

    public String getHint() {
        return hint;
    }
}
