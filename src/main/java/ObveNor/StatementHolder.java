package ObveNor;

public final class StatementHolder {
    public final SqlStatement statement;

    public StatementHolder(final SqlStatement statement) {
        this.statement = statement;
    }
}
