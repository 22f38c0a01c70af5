package ObveNor;

import java.util.List;

/**
 * Hands the WHERE of a select with a FROM table to the next link and keeps what it returns.
 */
final class SelectStatementVisitor {
    private final AndConditionVisitor next;

    SelectStatementVisitor(final AndConditionVisitor next, final List<Exception> errors) {
        this.next = next;
    }

    void visit(final SelectStatement select) {
        // A select with no FROM table keeps its WHERE untouched.
        if (select.getTable() != null) {
            // Whatever next returns, even a different condition, becomes the WHERE.
            select.setWhereCondition(next.visit(select, select.getWhereCondition()));
        }
    }
}
