/*
 * Looks up tables, or table types, by catalog, schema and name.
 */
package ObveNor;

public interface SchemaContext {
    TableInfo[] findTables(String catalog, String schema, String name) throws Exception;

    TableInfo[] findTableTypes(String catalog, String schema, String name) throws Exception;
}
