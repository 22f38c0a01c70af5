package ObveNor;

// A cursor's columns against a schema; mappedColumns stay null until prepared from a schema that
// names columns.
public final class SchemaMapping {
    public final Schema source;
    public final ColumnInfo[] sourceColumns;
    /**
     * Not final: it is filled in after construction, while source and sourceColumns stay fixed.
     */
    public ColumnInfo[] mappedColumns;

    public SchemaMapping(final Schema source, final ColumnInfo[] sourceColumns) {
        this.source = source;
        this.sourceColumns = sourceColumns;
    }
}
