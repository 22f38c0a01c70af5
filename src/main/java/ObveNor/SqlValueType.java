package ObveNor;

public enum SqlValueType {
    NULL,
    BOOLEAN,
    INTEGER,
    STRING
}
