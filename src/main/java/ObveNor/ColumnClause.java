/*
 * Holds a statement's column list, starting with a fresh ItemList that setColumns may replace.
 */
package ObveNor;

public class ColumnClause {
    private ItemList columns = new ItemList();

    public ItemList getColumns() {
        return columns;
    }

    public void setColumns(final ItemList columns) {
        this.columns = columns;
    }
}
