/*
 * Declares a row cursor: navigation checks, reset, position and row count, column metadata, cell
 * reads by index with an optional row offset, and a value listener.
 */
package ObveNor;

// Rows read by column index, with their columns.
public interface ColumnCursor {
    boolean hasPrevious() throws Exception;

    boolean hasNext() throws Exception;

    boolean wasNull(int row) throws Exception;

    void reset() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getObject(int i) throws Exception;

    int getRowCount();

    int getPosition() throws Exception;

    void setListener(ValueConsumer listener);

    Object getObject(int i, int rowOffset) throws Exception;
}
