package ObveNor;

/**
 * A table in a FROM clause; its join leads to the next table of the chain.
 */
public final class TableReference {
    private final String catalog;
    private final String schema;
    private final String name;
    private final Join join;
    private final String alias;
    private final TableReference nestedTable;
    private final QueryStatement subquery;
    private final TableClause clause;

    private TableReference(final Builder builder) {
        catalog = builder.catalog;
        schema = builder.schema;
        name = builder.name;
        join = builder.join;
        alias = builder.alias;
        nestedTable = builder.nestedTable;
        subquery = builder.subquery;
        clause = builder.clause;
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

    public String getAlias() {
        return alias;
    }

    public TableReference getNestedTable() {
        return nestedTable;
    }

    public QueryStatement getSubquery() {
        return subquery;
    }

    public TableClause getClause() {
        return clause;
    }

    public boolean isNested() {
        return nestedTable != null;
    }

    public boolean isSubquery() {
        return subquery != null;
    }

    // No name and nothing to read from: nothing to resolve.
    public boolean isPlaceholder() {
        return name == null && !isNested() && !isSubquery();
    }

    // The name as qualified: catalog.schema.name without the parts not given.
    public String getDisplayName() {
        return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name;
    }

    public static final class Builder {
        private String catalog;
        private String schema;
        private final String name;
        private Join join;
        private String alias;
        private TableReference nestedTable;
        private QueryStatement subquery;
        private TableClause clause;

        Builder(final String catalog, final String schema, final String name) {
            this.catalog = catalog;
            this.schema = schema;
            this.name = name;
        }

        public Builder(final TableReference table) {
            this(table.catalog, table.schema, table.name);
            join = table.join;
            alias = table.alias;
            nestedTable = table.nestedTable;
            subquery = table.subquery;
            clause = table.clause;
        }

        public Builder join(final Join join) {
            this.join = join;
            return this;
        }

        public Builder catalog(final String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Builder schema(final String schema) {
            this.schema = schema;
            return this;
        }

        public Builder alias(final String alias) {
            this.alias = alias;
            return this;
        }

        public Builder nestedTable(final TableReference nestedTable) {
            this.nestedTable = nestedTable;
            return this;
        }

        public Builder subquery(final QueryStatement subquery) {
            this.subquery = subquery;
            return this;
        }

        public Builder clause(final TableClause clause) {
            this.clause = clause;
            return this;
        }

        public TableReference build() {
            return new TableReference(this);
        }
    }
}
