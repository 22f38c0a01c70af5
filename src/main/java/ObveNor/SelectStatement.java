/*
 * Select statement node holding the select items, GROUP BY expressions, limit and offset, each
 * with a plain getter and setter. Every field starts unset: null lists, and zero for limit and
 * offset. The StatementManager constructor ignores its argument.
 */
package ObveNor;

import java.util.List;

public class SelectStatement extends QueryStatement {
    private NodeList<SelectItem> selectItems;
    private List<Expression> groupByItems;
    /**
     * Zero until setLimit is called; nothing here tells a zero limit apart from no limit.
     */
    private int limit;
    private int offset;

    public NodeList<SelectItem> getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(final NodeList<SelectItem> selectItems) {
        this.selectItems = selectItems;
    }

    public List<Expression> getGroupByItems() {
        return groupByItems;
    }

    public void setGroupByItems(final List<Expression> groupByItems) {
        this.groupByItems = groupByItems;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public SelectStatement() {
    }

    public SelectStatement(final StatementManager mgr) {
    }
}
