package ObveNor;

/**
 * A constant: its type and its text as written.
 */
public class SqlValue extends BaseExpression {
    private final SqlValueType type;
    private final String text;

    public SqlValue(final SqlValueType type, final String text) {
        this.type = type;
        this.text = text;
    }

    public static SqlValue nullValue() {
        return new SqlValue(SqlValueType.NULL, null);
    }

    public SqlValueType getType() {
        return type;
    }

    // NULL gives the default; text other than TRUE or FALSE cannot be converted.
    public boolean asBoolean(final boolean defaultValue) throws Exception {
        if (text == null) {
            return defaultValue;
        }
        if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE")) {
            return text.equalsIgnoreCase("TRUE");
        }
        throw ErrorFactory.toException(Messages.error("Cannot convert '{0}' to BOOLEAN.", text).category(ErrorCategory.SQL).build());
    }

    @Override
    public SqlValue evaluate(final boolean tryConstant) {
        return this;
    }
}
