/*
 * Checks that TableResolver fills in catalog and schema for table references written without them,
 * using a fixed SchemaContext as the lookup. Each case builds a statement tree and runs it through
 * resolve, which uses a fresh resolver and scope. It then reads each reference back as
 * catalog.schema.name through where. The cases cover plain selects, table types, ambiguity,
 * qualified names, WITH names, joins, nested tables, set operations, subqueries in conditions and
 * INSERT with SELECT.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TableResolverTest {

    private static final TableInfo SALES = new TableInfo("db", "sales");

    // findTables knows orders and items once and dup twice; findTableTypes knows typed.
    private static final SchemaContext SC = new SchemaContext() {
        // Map.get gives null for any name but the three keys, so typed reaches the resolver as
        // null here; the second case shows it then resolves through findTableTypes.
        public TableInfo[] findTables(String catalog, String schema, String name) {
            return Map.of("orders", new TableInfo[] {SALES}, "items", new TableInfo[] {new TableInfo("db", "stock")},
                    "dup", new TableInfo[] {SALES, SALES}).get(name);
        }

        public TableInfo[] findTableTypes(String catalog, String schema, String name) {
            // Any other name gives an empty array rather than null.
            return name.equals("typed") ? new TableInfo[] {new TableInfo("db", "types")} : new TableInfo[0];
        }
    };

    /**
     * Null catalog and schema make the unqualified form that the resolver is expected to fill.
     */
    private static TableReference table(String name) {
        return TableReference.builder(null, null, name).build();
    }

    private static SelectStatement select(TableReference table) {
        SelectStatement select = new SelectStatement();
        select.setTable(table);
        return select;
    }

    /**
     * Each call makes a new resolver, list and ScopeData, so nothing carries over from an earlier
     * resolve.
     */
    private static void resolve(SqlStatement statement) throws Exception {
        new TableResolver(null, new ArrayList<>()).visit(statement, SC, new ScopeData());
    }

    /**
     * Unset parts print as null, so an unresolved orders reads null.null.orders.
     */
    private static String where(TableReference t) {
        return t.getCatalog() + "." + t.getSchema() + "." + t.getName();
    }

    @Test
    void selectFromOrdersGetsCatalogAndSchema() throws Exception {
        SelectStatement select = select(table("orders"));
        resolve(select);
        assertEquals("db.sales.orders", where(select.getTable()));

        select = select(table("typed"));
        resolve(select);
        // typed is not in findTables, so db.types can only have come from findTableTypes.
        assertEquals("db.types.typed", where(select.getTable()));

        // dup matches SALES twice, and two matches must fail rather than pick the first.
        Exception e = assertThrows(ProtocolException.class, () -> resolve(select(table("dup"))));
        assertEquals("Table 'dup' is ambiguous.", e.getMessage());

        TableReference qualified = TableReference.builder("c", "s", "orders").build();
        select = select(qualified);
        resolve(select);
        // A reference that already has catalog and schema must come back as the same object.
        assertSame(qualified, select.getTable());

        // WITH orders AS (...) SELECT * FROM ORDERS: the WITH name is not looked up.
        select = select(table("ORDERS"));
        select.setNamedQueries(new NodeList<>());
        select.getNamedQueries().add(new NamedQuery("orders"));
        resolve(select);
        // A null schema shows the reference was left unresolved.
        assertNull(select.getTable().getSchema());
    }

    @Test
    void joinsNestedTablesSetOperationsAndInsert() throws Exception {
        // orders JOIN c.s.x JOIN items, with hint and columns kept
        TableReference last = TableReference.builder(null, null, "items").build();
        // The second join carries the hint h, which must survive resolution.
        TableReference mid = TableReference.builder("c", "s", "x").join(new Join(JoinType.LEFT, last, null, null, "h")).build();
        SelectStatement select = select(TableReference.builder(null, null, "orders").join(new Join(JoinType.INNER, mid, null)).build());
        resolve(select);
        TableReference t = select.getTable();
        assertEquals("db.sales.orders", where(t));
        // The qualified middle table keeps c.s, and resolution still goes on through its join to
        // items.
        assertEquals("c.s.x", where(t.getJoin().getTable()));
        Join second = t.getJoin().getTable().getJoin();
        assertEquals("db.stock.items", where(second.getTable()));
        assertEquals("h", second.getHint());

        // FROM (orders JOIN items) AS n
        TableReference nested = TableReference.builder(null, null, null).alias("n")
                .nestedTable(TableReference.builder(null, null, "orders").join(new Join(JoinType.INNER, table("items"), null)).build()).build();
        select = select(nested);
        resolve(select);
        // The outer reference has only the alias n, so resolution has to reach into its nested
        // table and that table's join.
        TableReference inner = select.getTable().getNestedTable();
        assertEquals("n", select.getTable().getAlias());
        assertEquals("db.sales.orders", where(inner));
        assertEquals("db.stock.items", where(inner.getJoin().getTable()));

        // SELECT FROM orders UNION SELECT FROM (SELECT FROM items WHERE x IN (SELECT FROM typed))
        SelectStatement left = select(table("orders"));
        SelectStatement deepest = select(table("typed"));
        SelectStatement sub = select(table("items"));
        sub.setWhereCondition(new PredicateCondition(new ColumnReference("x"), PredicateKind.IN, new SubqueryExpression(deepest)));
        // deepest sits inside a WHERE condition, two levels below the set operation, so the walk
        // must enter conditions and subquery expressions as well as FROM.
        resolve(new SetOperation(left, select(TableReference.builder(null, null, null).subquery(sub).build())));
        assertEquals("db.sales.orders", where(left.getTable()));
        assertEquals("db.stock.items", where(sub.getTable()));
        assertEquals("db.types.typed", where(deepest.getTable()));

        // INSERT INTO orders SELECT * FROM items
        InsertStatement insert = new InsertStatement();
        insert.setTable(table("orders"));
        insert.setQuery(select(table("items")));
        resolve(insert);
        assertEquals("db.sales.orders", where(insert.getTable()));
        assertEquals("db.stock.items", where(insert.getQuery().getTable()));

        // Without a schema context the INSERT target is left as it is.
        insert = new InsertStatement();
        insert.setTable(table("orders"));
        // A null SchemaContext must not throw, and the target keeps no schema.
        new TableResolver(null, new ArrayList<>()).visit(insert, null, new ScopeData());
        assertNull(insert.getTable().getSchema());
    }
}
