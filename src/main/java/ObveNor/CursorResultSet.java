/*
 * A result set whose row count and values come from a ResultCursor; with no cursor it reports zero
 * rows and null values.
 */
package ObveNor;

import java.util.Hashtable;

public class CursorResultSet extends ResultSetBase {
    private ResultCursor cursor;

    public CursorResultSet(final FetchContext session, final SqlStatement stmt, final ResultCursor cursor) {
        super(session, stmt);
        this.cursor = cursor;
    }

    @Override
    public void load(final Hashtable<String, QueryResult> rss) throws Exception {
        super.load(rss);
    }

    @Override
    public int getRowCount() {
        return cursor != null ? cursor.getRowCount() : 0;
    }

    @Override
    protected Object getObject(final int columnIndex) throws Exception {
        return cursor != null ? cursor.getValue(session, columnIndex) : null;
    }

    /**
     * Replacing the cursor closes the old one unless keepCursor is set. It then resets the
     * position to -1, before the first row. A non-ResultCursor argument fails at the cast.
     */
    @Override
    void setCursor(final Object cursor) throws Exception {
        if (this.cursor != null && !this.keepCursor) {
            this.cursor.close();
        }
        this.cursor = (ResultCursor) cursor;
        setPosition(-1);
    }
}
