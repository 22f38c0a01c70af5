package ObveNor;

// Rows of a result: the value of a column in the row the fetch stands on.
public interface ResultCursor {
    int getRowCount();

    /**
     * Reads from the row the session's fetch stands on; columnIndex picks the column.
     */
    Object getValue(FetchContext session, int columnIndex) throws Exception;

    void close() throws Exception;
}
