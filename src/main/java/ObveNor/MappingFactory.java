/*
 * Copies the source's columns onto a mapping, keeping earlier mapped columns when the source gives
 * none or an empty array.
 */
package ObveNor;

public class MappingFactory {
    public void prepare(final SchemaMapping mapping) {
        final ColumnInfo[] columns = mapping.source.getColumns();
        if (columns != null && columns.length > 0) {
            mapping.mappedColumns = columns;
        }
    }
}
