package ObveNor;

import java.util.List;

public class SelectStatement extends SqlStatement {
    private SelectItemList selectItems;
    private List<Expression> groupByItems;
    private int limit;
    private int offset;

    public SelectItemList getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(final SelectItemList selectItems) {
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
}
