package ObveNor;

public enum StatementType {
    INSERT, UPSERT, UPDATE, DELETE
}
