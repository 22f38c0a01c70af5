/*
 * Maps a column name to its resolved name and lists all column names.
 */
package ObveNor;

public interface ColumnResolver extends Cloneable {
    String resolveColumn(String columnName);

    String[] getColumnNames();
}
