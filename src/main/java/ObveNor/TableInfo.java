package ObveNor;

// Where a table was found: its catalog and schema.
public class TableInfo {
    private final String catalog;
    private final String schema;

    public TableInfo(final String catalog, final String schema) {
        this.catalog = catalog;
        this.schema = schema;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }
}
