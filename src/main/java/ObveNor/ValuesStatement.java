package ObveNor;

/**
 * VALUES rows under a column clause.
 */
public class ValuesStatement {
    private final ColumnClause columnClause = new ColumnClause();

    public ColumnClause getColumnClause() {
        return columnClause;
    }
}
