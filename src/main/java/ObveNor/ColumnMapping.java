/*
 * Holds a schema, a table and a column name list, and answers column lookups through ColumnLists.
 * copy, clone and withNames each build a new mapping that shares the same columns list object, so
 * any change to that list shows through every copy.
 */
package ObveNor;

import java.util.List;

public final class ColumnMapping implements ColumnResolver {
    public final String schema;
    public final String table;
    public final List<String> columns;

    public ColumnMapping(String schema, String table, List<String> columns) {
        this.schema = schema;
        this.table = table;
        this.columns = columns;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    @Override
    public String resolveColumn(String columnName) {
        return ColumnLists.find(columns, columnName);
    }

    @Override
    public String[] getColumnNames() {
        return ColumnLists.toArray(columns);
    }

    public ColumnMapping copy() {
        return new ColumnMapping(schema, table, columns);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * A copy with different schema and table names.
     */
    public static ColumnMapping withNames(ColumnMapping mapping, String schema, String table) {
        return new ColumnMapping(schema, table, mapping.columns);
    }
}
