package ObveNor;

/**
 * INSERT INTO table [(columns)] VALUES rows; each row is an Expression[].
 */
public class InsertStatement extends SqlStatement {
    private final ItemList<Expression[]> rows = new ItemList<>();

    public ItemList<Expression[]> getRows() {
        return rows;
    }
}
