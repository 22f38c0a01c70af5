/*
 * Tests two row wrappers using hand-made cursors over ROWS, whose rows hold (b, a) pairs.
 * CursorResultSet reads values through a ResultCursor positioned by a shared FetchContext and
 * decides whether a replaced cursor gets closed. RemappedRows reorders a ColumnCursor's columns to
 * follow a column list from a supplier.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class ResultSetsTest {

    private static final Object[][] ROWS = {{"b1", "a1"}, {"b2", "a2"}};

    /**
     * Reads ROWS at the FetchContext position and records whether it was closed.
     */
    private static class Cursor implements ResultCursor {
        boolean closed;

        public int getRowCount() {
            return ROWS.length;
        }

        public Object getValue(FetchContext session, int columnIndex) {
            return ROWS[session.position][columnIndex];
        }

        public void close() {
            closed = true;
        }
    }

    @Test
    void cursorResultSetReadsThroughItsCursor() throws Exception {
        FetchContext fetch = new FetchContext();
        Cursor first = new Cursor();
        CursorResultSet rs = new CursorResultSet(fetch, null, first);
        assertEquals(2, rs.getRowCount());
        // At position 1, getObject(1) returns a2, ROWS[1][1], so the index reaches the cursor
        // unchanged.
        rs.setPosition(1);
        assertEquals("a2", rs.getObject(1));

        // With keepCursor set, replacing the cursor leaves the old one open; in both cases the
        // shared position resets to -1.
        rs.keepCursor = true;
        Cursor second = new Cursor();
        rs.setCursor(second);
        assertFalse(first.closed);
        assertEquals(-1, fetch.position);

        // Without keepCursor the replaced cursor is closed, and a result set with a null cursor
        // reports zero rows.
        rs.keepCursor = false;
        rs.setPosition(0);
        rs.setCursor(new Cursor());
        assertTrue(second.closed);
        assertEquals(-1, fetch.position);
        assertEquals(0, new CursorResultSet(fetch, null, null).getRowCount());
    }

    // Columns (B, a) over ROWS; it reports 3 rows.
    private static ColumnCursor delegate() {
        ColumnInfo[] columns = {new ColumnInfo("B", 4, false), new ColumnInfo("a", 4, false)};
        return (ColumnCursor) Proxy.newProxyInstance(ColumnCursor.class.getClassLoader(), new Class<?>[] {ColumnCursor.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getColumns" -> columns;
                    case "getRowCount" -> 3;
                    // getObject(column) reads row 0, and getObject(column, row) reads the given
                    // row.
                    case "getObject" -> ROWS[args.length > 1 ? (int) args[1] : 0][(int) args[0]];
                    default -> null;
                });
    }

    @Test
    void remappedRowsFollowTheSchemaOrder() throws Exception {
        // A and b match B and a regardless of case, so schema column 0 reads delegate column 1
        // (a1), getObject(1, 1) reads delegate column 0 of row 1 (b2), and the row count is the
        // delegate's.
        RemappedRows rows = new RemappedRows(new MappingFactory(), () -> new ColumnInfo[] {new ColumnInfo("A", 4, false), new ColumnInfo("b", 4, false)}, delegate());
        assertEquals("A", rows.getColumns()[0].getName());
        assertEquals("a1", rows.getObject(0));
        assertEquals("b2", rows.getObject(1, 1));
        assertEquals(3, rows.getRowCount());

        // X has no delegate column, which moves b to index 2; that index still reads delegate
        // column 0.
        rows = new RemappedRows(new MappingFactory(), () -> new ColumnInfo[] {new ColumnInfo("X", 4, false), new ColumnInfo("A", 4, false), new ColumnInfo("b", 4, false)}, delegate());
        rows.getColumns();
        assertEquals("b2", rows.getObject(2, 1));

        // A null column list keeps the delegate's own columns and order.
        rows = new RemappedRows(new MappingFactory(), () -> null, delegate());
        assertEquals("B", rows.getColumns()[0].getName());
        assertEquals("b1", rows.getObject(0));
    }
}
