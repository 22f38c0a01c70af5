package ObveNor;

public interface SchemaContext {
}
