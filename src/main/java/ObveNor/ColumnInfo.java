package ObveNor;

/**
 * A table column as the server describes it: name, JDBC type code, and whether it is in the key.
 */
public class ColumnInfo {
    private final String name;
    /**
     * A java.sql.Types code, e.g. 12 for VARCHAR.
     */
    private final int dataType;
    private final boolean primaryKey;

    /**
     * Every field is final, so a ColumnInfo never changes after construction.
     */
    public ColumnInfo(final String name, final int dataType, final boolean primaryKey) {
        this.name = name;
        this.dataType = dataType;
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }
}
