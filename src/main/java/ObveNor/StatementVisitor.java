package ObveNor;

/**
 * Visitor over parsed statements.
 */
public interface StatementVisitor {
}
