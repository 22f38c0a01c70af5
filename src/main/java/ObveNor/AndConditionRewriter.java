/*
 * Removes always-true IN-subquery predicates from a statement's WHERE clause. visit passes the
 * WHERE condition and the statement's table to rewriteCondition. That method recurses through AND
 * nodes and asks isRedundantInPredicate about each predicate leaf. The leaf test uses
 * sameTableRef, which compares catalog, schema and name. The result is written back only when it
 * is a different object, so an unchanged tree keeps its identity.
 */
package ObveNor;

import java.util.List;

public final class AndConditionRewriter extends NodeRewriter {

    public AndConditionRewriter(NodeRewriter statementRewriter, List<Exception> errors) {
        super(statementRewriter, errors);
    }

    @Override
    public void visit(SqlStatement statement, SchemaContext resolver, ScopeData scope) throws Exception {
        Condition condition = statement.getWhereCondition();
        Condition rewritten = rewriteCondition(condition, statement.getTable());
        // A null result means every conjunct was dropped, so the WHERE clause is cleared; a null
        // input comes back as null and is left alone.
        if (rewritten != condition) {
            statement.setWhereCondition(rewritten);
        }
    }

    // Walks the AND chain and drops redundant IN predicates; returns null when nothing is left
    private Condition rewriteCondition(Condition condition, TableReference outerTable) {
        if (condition instanceof BinaryCondition) {
            BinaryCondition binary = (BinaryCondition) condition;
            // Only AND nodes are descended, because dropping a true operand is only equivalent
            // under AND; any other operator is returned as is.
            if (binary.getOperator() == LogicalOperator.And) {
                Expression left = binary.getLeft();
                Expression right = binary.getRight();
                Expression newLeft = left, newRight = right;

                if (left instanceof Condition) {
                    newLeft = rewriteCondition((Condition) left, outerTable);
                }
                if (right instanceof Condition) {
                    newRight = rewriteCondition((Condition) right, outerTable);
                }
                // Change is detected by object identity, since rewriteCondition returns its own
                // argument when nothing is removed.
                boolean changed = false;
                if (newLeft != left) {changed = true;}
                if (newRight != right) {changed = true;}
                if (changed) {
                    // Example: "a IN (SELECT a FROM t) AND b > 1" on table t gives a null left
                    // side, so the plain "b > 1" is returned instead of a new AND node.
                    if (newLeft == null && newRight == null) {return null;}
                    if (newLeft == null) {return (Condition) newRight;}
                    if (newRight == null) {return (Condition) newLeft;}
                    return new BinaryCondition(newLeft, binary.getOperator(), newRight);
                }
            }
        }
        else if (condition instanceof PredicateCondition) {
            if (isRedundantInPredicate((PredicateCondition) condition, outerTable)) {
                return null;
            }
        }
        return condition;
    }

    // "col IN (SELECT col FROM sameTable)" without where, grouping, limit or offset is always true
    private boolean isRedundantInPredicate(PredicateCondition inPredicate, TableReference outerTable) {
        // A predicate counts only if its left side is a bare column and its right side is a
        // subquery; anything else is kept.
        if (inPredicate == null || inPredicate.getKind() != PredicateKind.IN) {return false;}
        if (!(inPredicate.getLeft() instanceof ColumnReference) || !(inPredicate.getRight() instanceof SubqueryExpression)) {return false;}
        ColumnReference leftColumn = (ColumnReference) inPredicate.getLeft();
        SubqueryExpression subqueryRhs = (SubqueryExpression) inPredicate.getRight();
        SelectStatement subquery = subqueryRhs.getSelect();
        if (subquery.getWhereCondition() != null) {return false;}
        if (subquery.getGroupByItems() != null && subquery.getGroupByItems().size() > 0) {return false;}
        // A limit or offset of zero or below is treated as absent, so only positive values block
        // the rewrite.
        if (subquery.getLimit() > 0) {return false;}
        if (subquery.getOffset() > 0) {return false;}
        NodeList<SelectItem> selectItems = subquery.getSelectItems();
        if (selectItems == null || selectItems.size() != 1) {return false;}
        // Only column names are compared; qualifiers on either side are not checked, and the table
        // match is left to sameTableRef.
        if (!TextUtils.areEqual(leftColumn.getColumnName(), selectItems.get(0).getColumnName())) {return false;}
        TableReference subqueryFrom = subquery.getTable();
        if (sameTableRef(outerTable, subqueryFrom)) {return true;}
        return false;
    }

    /**
     * Two null references give false, and any alias is ignored; two references that match on all
     * three name parts are equal.
     */
    private boolean sameTableRef(TableReference first, TableReference second) {
        if (first == null || second == null) {return false;}
        if (!TextUtils.areEqual(first.getCatalog(), second.getCatalog())) {return false;}
        if (!TextUtils.areEqual(first.getSchema(), second.getSchema())) {return false;}
        if (!TextUtils.areEqual(first.getName(), second.getName())) {return false;}
        return true;
    }
}
