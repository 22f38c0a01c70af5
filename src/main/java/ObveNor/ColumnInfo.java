package ObveNor;

public class ColumnInfo {
    private final String name;

    public ColumnInfo(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
