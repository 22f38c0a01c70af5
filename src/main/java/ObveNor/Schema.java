package ObveNor;

// The columns a table is to show, in their order; null or none when it names none.
public interface Schema {
    /**
     * Callers must handle both null and an empty array.
     */
    ColumnInfo[] getColumns();
}
