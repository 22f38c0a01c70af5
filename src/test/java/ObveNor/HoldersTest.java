/*
 * Checks three small holders: NamedValue joins appended text and matches names case-insensitively,
 * ColumnMapping resolves known columns and passes the same column list on to its copies, and a
 * cloned SessionState keeps its cache key.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class HoldersTest {

    @Test
    void namedValueJoinsAndComparesNames() {
        NamedValue value = new NamedValue("Host", "");
        value.appendValue("a");
        value.appendValue("b");
        // With an empty start, the plain append and the true flag add a space before the new text,
        // while false adds none. That yields "a bc d".
        value.appendValue("c", false);
        value.appendValue("d", true);
        assertEquals("a bc d", value.getValue());
        assertTrue(value.isName("HOST"));
    }

    @Test
    void columnMappingResolvesAndSharesItsList() {
        ColumnMapping mapping = new ColumnMapping("s", "t", List.of("id", "name"));
        assertEquals("name", mapping.resolveColumn("name"));
        assertNull(mapping.resolveColumn("other"));
        assertArrayEquals(new String[] {"id", "name"}, mapping.getColumnNames());
        // copy and withNames reuse the same list instance rather than copying it.
        assertSame(mapping.columns, mapping.copy().columns);
        ColumnMapping renamed = ColumnMapping.withNames(mapping, "s2", "t2");
        assertEquals("t2", renamed.getTable());
        assertSame(mapping.columns, renamed.columns);
    }

    @Test
    void statesCloneShallowly() throws Exception {
        SessionState session = new SessionState();
        assertEquals(session.getCacheKey(), ((SessionState) session.clone()).getCacheKey());
    }
}
