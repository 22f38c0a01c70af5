/*
 * Helpers for lists of column names.
 */
package ObveNor;

import java.util.List;

final class ColumnLists {
    /**
     * Returns the list's own spelling of the first case-insensitive match, or null; e.g.
     * find(["Id"], "ID") gives "Id".
     */
    static String find(List<String> columns, String name) {
        for (String column : columns) {
            if (column.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    static String[] toArray(List<String> columns) {
        return columns.toArray(new String[0]);
    }
}
