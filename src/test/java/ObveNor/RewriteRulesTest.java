/*
 * Tests three condition rewrites on hand-built SELECT trees, plus NOT evaluation.
 * AndConditionRewriter drops an id IN subquery over the outer table when the subquery cannot
 * narrow the rows. SemiAntiJoinExistsRule turns EXISTS and NOT EXISTS into LEFT_SEMI and LEFT_ANTI
 * joins added at the end of the join chain, and InClauseRewriteRule folds an OR chain of constant
 * equalities on one column into IN. Every rule receives the errors list and records exceptions
 * there instead of throwing.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RewriteRulesTest {

    /**
     * JUnit builds a new test instance for each method, so every test starts with this list empty.
     */
    private final List<Exception> errors = new ArrayList<>();

    private static TableReference table(String schema, String name) {
        return TableReference.builder(null, schema, name).build();
    }

    /**
     * Builds SELECT column FROM table WHERE where; a null column selects the constant 1 instead.
     */
    private static SelectStatement select(TableReference table, String column, Condition where) {
        SelectStatement select = new SelectStatement();
        select.setTable(table);
        select.setWhereCondition(where);
        select.setSelectItems(new NodeList<>());
        select.getSelectItems().add(new SelectItem(column == null ? new SqlValue(SqlValueType.INTEGER, "1") : new ColumnReference(column)));
        return select;
    }

    private static PredicateCondition eq(String column, Expression value) {
        return new PredicateCondition(new ColumnReference(column), PredicateKind.EQUAL, value);
    }

    private static SqlValue num(int n) {
        return new SqlValue(SqlValueType.INTEGER, String.valueOf(n));
    }

    private static BinaryCondition and(Expression l, Expression r) {
        return new BinaryCondition(l, LogicalOperator.And, r);
    }

    private static BinaryCondition or(Expression l, Expression r) {
        return new BinaryCondition(l, LogicalOperator.Or, r);
    }

    /**
     * id IN (sub), the shape the redundant-IN rewrite looks for.
     */
    private static PredicateCondition inSubquery(SelectStatement sub) {
        return new PredicateCondition(new ColumnReference("id"), PredicateKind.IN, new SubqueryExpression(sub));
    }

    /**
     * Runs AndConditionRewriter over SELECT 1 FROM s.t with the given condition and returns what
     * is left of it.
     */
    private Condition dropRedundantIn(Condition where) throws Exception {
        SelectStatement stmt = select(table("s", "t"), null, where);
        new AndConditionRewriter(null, errors).visit(stmt, null, null);
        return stmt.getWhereCondition();
    }

    @Test
    void redundantInOverSameTableIsDropped() throws Exception {
        PredicateCondition a = eq("a", num(1));
        // a AND id IN (SELECT id FROM s.t) leaves exactly the object a; when both sides are such
        // IN predicates, nothing is left and the WHERE becomes null.
        assertSame(a, dropRedundantIn(and(a, inSubquery(select(table("s", "t"), "id", null)))));
        assertNull(dropRedundantIn(and(inSubquery(select(table("s", "t"), "id", null)), inSubquery(select(table("s", "t"), "id", null)))));
    }

    @Test
    void inThatCanFilterStays() throws Exception {
        // Each of these subqueries can narrow the rows, so the condition must come back untouched:
        // another table, another schema, a WHERE, another column, and from the loop a GROUP BY, a
        // LIMIT and an OFFSET.
        List<SelectStatement> subs = new ArrayList<>(List.of(select(table("s", "u"), "id", null),
                select(table("x", "t"), "id", null), select(table("s", "t"), "id", eq("b", num(2))), select(table("s", "t"), "name", null)));
        for (int i = 0; i < 3; i++) {
            SelectStatement sub = select(table("s", "t"), "id", null);
            if (i == 0) sub.setGroupByItems(List.of(new ColumnReference("id")));
            if (i == 1) sub.setLimit(5);
            if (i == 2) sub.setOffset(5);
            subs.add(sub);
        }
        for (SelectStatement sub : subs) {
            Condition where = and(eq("a", num(1)), inSubquery(sub));
            assertSame(where, dropRedundantIn(where));
        }
        // Under OR, the same IN predicate is kept.
        Condition underOr = or(eq("a", num(1)), inSubquery(select(table("s", "t"), "id", null)));
        assertSame(underOr, dropRedundantIn(underOr));
    }

    /**
     * Builds an EXISTS or NOT EXISTS over SELECT 1 FROM from WHERE where, with no left operand.
     */
    private static PredicateCondition exists(PredicateKind kind, TableReference from, Condition where) {
        return new PredicateCondition(null, kind, new SubqueryExpression(select(from, null, where)));
    }

    @Test
    void existsBecomesSemiJoin() {
        // b.x = a.x ties the subquery to the outer table a.
        PredicateCondition corr = eq("b.x", new ColumnReference("a.x"));
        PredicateCondition other = eq("a.y", num(1));
        SelectStatement stmt = select(table(null, "a"), null, and(other, exists(PredicateKind.EXISTS, table(null, "b"), corr)));
        SemiAntiJoinExistsRule rule = new SemiAntiJoinExistsRule(null, errors);
        assertTrue(rule.matches(stmt));
        // Afterwards the other conjunct alone is the WHERE, and b is joined with LEFT_SEMI on the
        // same correlation object.
        rule.apply(stmt, null);
        assertSame(other, stmt.getWhereCondition());
        Join join = stmt.getTable().getJoin();
        assertEquals(JoinType.LEFT_SEMI, join.getType());
        assertEquals("b", join.getTable().getName());
        assertSame(corr, join.getCondition());
    }

    @Test
    void notExistsBecomesAntiJoinAtTheEndOfTheChain() {
        // For FROM a INNER JOIN c, the anti join is appended after c and the inner join is kept;
        // with no subquery WHERE, the outer WHERE ends up null.
        TableReference ac = new TableReference.Builder(table(null, "a")).join(new Join(JoinType.INNER, table(null, "c"), null)).build();
        SelectStatement stmt = select(ac, null, exists(PredicateKind.NOT_EXISTS, table(null, "b"), null));
        new SemiAntiJoinExistsRule(null, errors).apply(stmt, null);
        assertNull(stmt.getWhereCondition());
        Join inner = stmt.getTable().getJoin();
        assertEquals(JoinType.INNER, inner.getType());
        assertEquals(JoinType.LEFT_ANTI, inner.getTable().getJoin().getType());
        assertEquals("b", inner.getTable().getJoin().getTable().getName());
    }

    @Test
    void semiJoinLeavesOtherStatementsAndRecordsFailures() {
        SemiAntiJoinExistsRule rule = new SemiAntiJoinExistsRule(null, errors);
        SelectStatement plain = select(table(null, "a"), null, eq("a", num(1)));
        assertFalse(rule.matches(plain));
        // An EXISTS whose subquery reads from a join is left in the WHERE, no join is added, and
        // no error is recorded.
        TableReference joined = new TableReference.Builder(table(null, "b")).join(new Join(JoinType.INNER, table(null, "c"), null)).build();
        Condition where = exists(PredicateKind.EXISTS, joined, null);
        SelectStatement fromJoin = select(table(null, "a"), null, where);
        rule.apply(fromJoin, null);
        assertSame(where, fromJoin.getWhereCondition());
        assertNull(fromJoin.getTable().getJoin());
        assertTrue(errors.isEmpty());

        // By the time the matches call and the apply have run, two errors are recorded; the second
        // comes from an EXISTS whose operand is a plain column instead of a subquery.
        assertFalse(rule.matches(new SqlStatement() {}));
        rule.apply(select(table(null, "a"), null, new PredicateCondition(null, PredicateKind.EXISTS, new ColumnReference("x"))), null);
        assertEquals(2, errors.size());
        assertInstanceOf(ClassCastException.class, errors.get(1));
    }

    @Test
    void orChainBecomesIn() {
        // The values mix Literal wrappers and a bare SqlValue; all three count as constants and
        // keep their order in the IN list.
        Expression[] v = {new Literal(num(1)), num(2), new Literal(num(3))};
        // ((c = 1 OR c = 2) OR c = 3), nested to the left.
        SelectStatement stmt = select(table(null, "t"), null, or(or(eq("c", v[0]), eq("c", v[1])), eq("c", v[2])));
        InClauseRewriteRule rule = new InClauseRewriteRule(null, errors);
        assertTrue(rule.matches(stmt));
        rule.apply(stmt, null);
        PredicateCondition in = (PredicateCondition) stmt.getWhereCondition();
        assertEquals(PredicateKind.IN, in.getKind());
        assertEquals("c", ((ColumnReference) in.getLeft()).getColumnName());
        assertEquals(List.of(v), ((ExpressionArray) in.getRight()).items);
        assertTrue(errors.isEmpty());
    }

    @Test
    void orOverOtherColumnsStaysAndAndSidesAreRewritten() {
        InClauseRewriteRule rule = new InClauseRewriteRule(null, errors);
        // mixed compares two columns and notConstant has a column on its right, so neither folds.
        // The AND's sides are handled separately: mixed is kept as the same object, and the right
        // side keeps OR at its top.
        Condition mixed = or(eq("c", num(1)), eq("d", num(2)));
        Condition notConstant = or(eq("c", num(1)), eq("c", new ColumnReference("d")));
        SelectStatement stmt = select(table(null, "t"), null, and(mixed, or(notConstant, or(eq("e", num(1)), eq("e", num(2))))));
        rule.apply(stmt, null);
        BinaryCondition where = (BinaryCondition) stmt.getWhereCondition();
        assertSame(mixed, where.getLeft());
        assertEquals(LogicalOperator.Or, ((BinaryCondition) where.getRight()).getOperator());
        // A statement without a WHERE does not match.
        assertFalse(rule.matches(select(table(null, "t"), null, null)));

        // A bare column as an OR operand makes apply record a ClassCastException and leave the
        // condition as it was.
        Condition broken = or(eq("c", num(1)), new ColumnReference("c"));
        SelectStatement bad = select(table(null, "t"), null, broken);
        rule.apply(bad, null);
        assertSame(broken, bad.getWhereCondition());
        assertInstanceOf(ClassCastException.class, errors.get(0));
    }

    /**
     * Evaluates NOT inner; tryConstant decides whether an inner EvaluatedExpression may be folded.
     */
    private static SqlValue not(Expression inner, boolean tryConstant) {
        return new EvaluatedExpression(inner).evaluate(tryConstant);
    }

    @Test
    void notOfConstant() throws Exception {
        SqlValue t = new SqlValue(SqlValueType.BOOLEAN, "TRUE");
        SqlValue f = new SqlValue(SqlValueType.BOOLEAN, "FALSE");
        // NOT TRUE from a Literal is false and NOT FALSE from a bare value is true, while a column
        // or a non-boolean number gives a NULL result.
        assertFalse(not(new Literal(t), false).asBoolean(true));
        assertTrue(not(f, false).asBoolean(false));
        assertEquals(SqlValueType.NULL, not(new ColumnReference("c"), false).getType());
        assertEquals(SqlValueType.NULL, not(num(5), false).getType());
        // a boolean whose text does not convert counts as false
        assertTrue(not(new SqlValue(SqlValueType.BOOLEAN, "maybe"), false).asBoolean(false));
        // NOT NOT TRUE folds only when constants are tried
        assertEquals(SqlValueType.NULL, not(new EvaluatedExpression(t), false).getType());
        assertTrue(not(new EvaluatedExpression(t), true).asBoolean(false));
    }
}
