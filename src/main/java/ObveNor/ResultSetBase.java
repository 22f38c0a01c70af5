package ObveNor;

import java.util.Hashtable;

/**
 * A result set read through a fetch; the fetch is the session the values are read in and keeps
 * the position.
 */
public abstract class ResultSetBase {
    protected final FetchContext session;
    protected boolean keepCursor;

    protected ResultSetBase(final FetchContext session, final SqlStatement stmt) {
        this.session = session;
    }

    // Result sets that take their rows from named results override this.
    public void load(final Hashtable<String, QueryResult> rss) throws Exception {
    }

    public abstract int getRowCount();

    protected abstract Object getObject(int columnIndex) throws Exception;

    abstract void setCursor(Object cursor) throws Exception;

    /**
     * The position lives in the shared fetch session, so every result set read through it moves
     * together.
     */
    void setPosition(final int position) {
        session.position = position;
    }
}
