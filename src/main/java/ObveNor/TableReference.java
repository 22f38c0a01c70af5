package ObveNor;

/**
 * A table in a FROM clause; its join leads to the next table of the chain.
 */
public final class TableReference {
    private final String catalog;
    private final String schema;
    private final String name;
    private final Join join;

    private TableReference(final Builder builder) {
        catalog = builder.catalog;
        schema = builder.schema;
        name = builder.name;
        join = builder.join;
    }

    public static Builder builder(final String catalog, final String schema, final String name) {
        return new Builder(catalog, schema, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public Join getJoin() {
        return join;
    }

    public static final class Builder {
        private final String catalog;
        private final String schema;
        private final String name;
        private Join join;

        Builder(final String catalog, final String schema, final String name) {
            this.catalog = catalog;
            this.schema = schema;
            this.name = name;
        }

        public Builder(final TableReference table) {
            this(table.catalog, table.schema, table.name);
            join = table.join;
        }

        public Builder join(final Join join) {
            this.join = join;
            return this;
        }

        public TableReference build() {
            return new TableReference(this);
        }
    }
}
