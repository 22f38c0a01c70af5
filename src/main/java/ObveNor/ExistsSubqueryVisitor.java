package ObveNor;

import java.util.List;

/**
 * Last link of the semi-join chain: an EXISTS term becomes a LEFT_SEMI join of the subquery's
 * table, NOT EXISTS a LEFT_ANTI join, on the subquery's WHERE.
 */
final class ExistsSubqueryVisitor {
    /**
     * Nothing is stored; visit works from its arguments alone.
     */
    ExistsSubqueryVisitor(final RewriteKind kind, final SchemaContext resolver, final List<Exception> errors) {
    }

    // True when the term became a join and leaves the WHERE.
    boolean visit(final SelectStatement select, final Condition condition) {
        if (!SemiJoinChecker.isExists(condition)) {
            return false;
        }
        // These casts rely on SemiJoinChecker.isExists having accepted the term.
        final PredicateCondition exists = (PredicateCondition) condition;
        final SelectStatement subquery = ((SubqueryExpression) exists.getRight()).getSelect();
        final TableReference table = subquery.getTable();
        // Only a single table can take the subquery's place.
        if (table == null || table.getJoin() != null) {
            return false;
        }
        // Any kind other than EXISTS is taken as NOT EXISTS.
        final JoinType type = exists.getKind() == PredicateKind.EXISTS ? JoinType.LEFT_SEMI : JoinType.LEFT_ANTI;
        // The new join goes to the end of the chain, so it applies to all tables joined before it.
        select.setTable(JoinRewrites.replaceJoin(select.getTable(), null, new Join(type, table, subquery.getWhereCondition())));
        return true;
    }
}
