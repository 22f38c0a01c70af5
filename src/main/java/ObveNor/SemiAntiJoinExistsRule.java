/*
 * Rule for semi and anti joins on EXISTS. matches asks SemiJoinChecker whether the statement is a
 * candidate. apply runs a chain of visitors, each wrapping the next: the statement tree, then
 * select statements, then AND conditions, then EXISTS subqueries.
 */
package ObveNor;

import java.util.List;

final class SemiAntiJoinExistsRule extends RewriteRule {

    public SemiAntiJoinExistsRule(SchemaContext nameResolver, List<Exception> errorList) {
        super(RewriteKind.SemiAntiJoinEXISTS, nameResolver, errorList);
    }

    @Override
    public void apply(SqlStatement parentStatement, ScopeData scope) {
        ExistsSubqueryVisitor semiJoinRoot = new ExistsSubqueryVisitor(RewriteKind.SemiAntiJoinEXISTS, null, errors);
        AndConditionVisitor andNode = new AndConditionVisitor(semiJoinRoot, errors);
        SelectStatementVisitor selectNode = new SelectStatementVisitor(andNode, errors);
        StatementTreeVisitor exprVisitor = new StatementTreeVisitor(selectNode, errors);
        // The cast means apply expects a select statement.
        exprVisitor.visit((SelectStatement) parentStatement, resolver, scope);
    }

    @Override
    protected boolean matches(SqlStatement statement) {
        SemiJoinChecker checker = new SemiJoinChecker();
        try {
            checker.check(statement);
        }
        catch (Exception e) {
            // Checker errors are recorded, and isCandidate still decides the match.
            errors.add(e);
        }
        return checker.isCandidate();
    }
}
