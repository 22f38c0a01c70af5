package ObveNor;

/**
 * The array is kept as given, not copied; lookup returns the first match ignoring case.
 */
public class ColumnArray {
    private final ColumnInfo[] columns;

    public ColumnArray(final ColumnInfo[] columns) {
        this.columns = columns;
    }

    // by name in any case; null when the table has no such column
    public ColumnInfo findColumn(final String name) {
        for (ColumnInfo column : columns) {
            if (StringUtil.equalsIgnoreCase(column.getName(), name)) {
                return column;
            }
        }
        return null;
    }
}
