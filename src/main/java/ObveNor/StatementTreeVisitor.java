package ObveNor;

import java.util.List;

/**
 * Start of the semi-join chain: a failure is recorded in the error list, not thrown.
 */
final class StatementTreeVisitor {
    private final SelectStatementVisitor next;
    private final List<Exception> errors;

    StatementTreeVisitor(final SelectStatementVisitor next, final List<Exception> errors) {
        this.next = next;
        this.errors = errors;
    }

    void visit(final SelectStatement statement, final SchemaContext resolver, final ScopeData scope) {
        try {
            next.visit(statement);
        } catch (Exception e) {
            errors.add(e);
        }
    }
}
