/*
 * Walks a statement tree and fills in the catalog and schema of table references that lack them,
 * using SchemaContext lookups. Set operations recurse into both sides. Selects resolve their FROM
 * table and each join in its chain. Insert and create statements resolve their target and then
 * visit their source query. Named query names are collected on the first visit and their tables
 * are left alone, and a lookup with more than one match raises an ambiguity error.
 */
package ObveNor;

import java.util.HashSet;
import java.util.List;

/**
 * Resolves the schema and actual table names of the table references in a statement,
 * including the tables of join entries and of nested table references.
 */
public class TableResolver extends NodeRewriter {
    /**
     * Lower-cased named query names taken from the first statement this instance visits.
     */
    private HashSet<String> knownTableNames = null;

    public TableResolver(NodeRewriter parent, List<Exception> exceptions) {
        super(parent, exceptions);
    }

    @Override
    public void visit(final SqlStatement node, final SchemaContext sc, final ScopeData sd) throws Exception {
        if (knownTableNames == null) {
            // The set is filled only once, so it comes from the outermost statement even when
            // visit recurses into subqueries or set operation sides.
            knownTableNames = toLowerNameSet(node.getNamedQueries());
        }

        if (node instanceof QueryStatement) {
            if (node instanceof SetOperation) {
                final SetOperation op = (SetOperation) node;

                // Both sides are visited with the same context and scope data.
                visit(op.getLeft(), sc, sd);
                visit(op.getRight(), sc, sd);
            } else {
                final SelectStatement select = (SelectStatement) node;
                // Nested queries are walked before the FROM clause, even when sc is null.
                final NestedQueryVisitor nestedVisitor = new NestedQueryVisitor(this, exceptions, sc, sd);
                nestedVisitor.visitNested(node);

                // Nothing can be looked up without a schema context.
                if (sc == null) {
                    return;
                }

                // Now process the main FROM clause.
                TableReference table = select.getTable();
                if (table == null) {
                    return;
                }

                // A placeholder table is left unresolved, and so are its joins.
                if (table.isPlaceholder()) {
                    return;
                }

                // Determine the table reference to replace the FROM clause with.
                TableReference resolvedTable = resolveTable(table, sc);

                // Also process any join entries.
                Join join = resolvedTable.getJoin();
                Join resolvedJoin = null;
                // Walks the join chain starting from the resolved FROM table. Each join's table is
                // resolved, and a new Join replaces the old one only when resolveTable returned a
                // different object. The next join is read from the resolved table.
                while (join != null) {
                    TableReference resolved = resolveTable(join.getTable(), sc);
                    // This is an identity comparison: resolveTable returns the same object when
                    // nothing changed, such as a table that already has catalog and schema.
                    resolvedJoin = resolved == join.getTable() ? null : new Join(join.getType(), resolved, join.getCondition(), join.getColumns(), join.getHint());

                    if (resolvedJoin != null) {
                        resolvedTable = JoinRewrites.replaceJoin(resolvedTable, join, resolvedJoin);
                    }

                    join = resolved.getJoin();
                }

                select.setTable(resolvedTable);
            }
        } else if (node instanceof InsertStatement || node instanceof CreateTableStatement || node instanceof CreateViewStatement) {
            // Without a schema context the target table is left as it is.
            if (sc != null) {
                // The target is resolved before the source query is visited. The query is still
                // visited when sc is null, so nested selects inside it are walked.
                node.setTable(resolveTable(node.getTable(), sc));
            }

            QueryStatement query = null;
            if (node instanceof InsertStatement) {
                query = ((InsertStatement) node).getQuery();
            } else if (node instanceof CreateTableStatement) {
                query = ((CreateTableStatement) node).getQuery();
            } else {
                query = ((CreateViewStatement) node).getQuery();
            }

            if (query != null) {
                visit(query, sc, sd);
            }
        }
    }

    private TableReference resolveTable(final TableReference table, final SchemaContext sc) throws Exception {
        // A nested table is resolved by wrapping it in a throwaway select with no items and
        // visiting that. If the visit replaced the table, the result is a new reference with null
        // catalog and schema that keeps the name, alias and join and points at the new nested
        // table.
        if (table.isNested()) {
            // Process the nested table reference through a temporary select.
            final SelectStatement select = new SelectStatement(null);
            select.setTable(table.getNestedTable());
            select.setSelectItems(new NodeList<SelectItem>());

            final ScopeData sd2 = ScopeData.forSelect(select);
            visit(select, sc, sd2);

            // See if the table has been updated.
            if (table.getNestedTable() != select.getTable()) {
                return TableReference.builder(null, null, table.getName()).alias(table.getAlias()).join(table.getJoin()).nestedTable(select.getTable()).subquery(null).clause(null).build();
            }
        } else if (!table.isSubquery() && !isKnownTable(table) && (table.getCatalog() == null || table.getSchema() == null)) {
            // Process real table names.
            final TableInfo foundTable = lookupTable(table, sc);

            // Only non-subquery tables that are not named queries and lack a catalog or schema are
            // looked up. A hit builds a reference from the original with the found catalog and
            // schema; no hit returns the reference unchanged.
            if (foundTable != null) {
                return new TableReference.Builder(table).catalog(foundTable.getCatalog()).schema(foundTable.getSchema()).build();
            }
        }

        return table;
    }

    /**
     * Tables are searched first. Table-based types are tried only when no table matched at all,
     * since more than one table match throws.
     */
    private static TableInfo lookupTable(final TableReference table, final SchemaContext sc) throws Exception {
        final TableInfo[] tables = sc.findTables(table.getCatalog(), table.getSchema(), table.getName());
        final TableInfo foundTable = pickSingleMatch(table, tables);
        if (foundTable != null) {
            return foundTable;
        }

        final TableInfo[] tableBasedTypes = sc.findTableTypes(table.getCatalog(), table.getSchema(), table.getName());
        return pickSingleMatch(table, tableBasedTypes);
    }

    private static TableInfo pickSingleMatch(final TableReference table, final TableInfo[] matches) throws Exception {
        // More than one match throws an error naming the table's display name; zero matches or a
        // null array returns null. For example, ORDERS found in two schemas with no schema given
        // raises the error.
        if (matches != null && matches.length > 1) {
            throw ErrorFactory.toException(new ErrorInfo.Builder().code(0).category(ErrorCategory.SQL).message("Table '{0}' is ambiguous.", new Object[]{table.getDisplayName()}).property("exception.code", "Table Ambiguous Exception").build());
        } else if (matches != null && matches.length == 1) {
            return matches[0];
        } else {
            return null;
        }
    }

    private HashSet<String> toLowerNameSet(final NodeList<NamedQuery> namedQueries) {
        HashSet<String> names = new HashSet<>();
        if (namedQueries != null) {
            for (int i = 0; i < namedQueries.size(); i++) {
                // Names are lower-cased here so that isKnownTable matches them without regard to
                // case.
                names.add(namedQueries.get(i).getName().toLowerCase());
            }
        }
        return names;
    }

    private boolean isKnownTable(TableReference table) {
        // A table counts as known only if it is a plain table with no catalog or schema whose
        // lower-cased name equals a named query. This needs knownTableNames to be set, which visit
        // does before any resolveTable call.
        return NodeUtils.isPlainTable(table) && (table.getCatalog() == null) && (table.getSchema() == null) && knownTableNames.contains(table.getName().toLowerCase());
    }
}
