package ObveNor;

// A statement that gives rows: a select or a set operation.
public abstract class QueryStatement extends SqlStatement {
}
