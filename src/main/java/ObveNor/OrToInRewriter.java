package ObveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns "c = v1 OR c = v2 ..." over one column and constants into "c IN (v1, v2, ...)".
 */
final class OrToInRewriter {
    void rewrite(final StatementHolder holder) {
        // The new condition is written back onto the holder's statement.
        holder.statement.setWhereCondition(rewrite(holder.statement.getWhereCondition()));
    }

    // AND sides are rewritten on their own; an OR chain is replaced only as a whole.
    private Condition rewrite(final Condition condition) {
        // A single predicate, or null, comes back as is.
        if (!(condition instanceof BinaryCondition)) {
            return condition;
        }
        final BinaryCondition binary = (BinaryCondition) condition;
        if (binary.getOperator() == LogicalOperator.And) {
            final Condition left = rewrite((Condition) binary.getLeft());
            final Condition right = rewrite((Condition) binary.getRight());
            // The same node comes back when neither side changed, which lets the AND above skip
            // rebuilding.
            return left == binary.getLeft() && right == binary.getRight() ? binary : new BinaryCondition(left, LogicalOperator.And, right);
        }
        // Only Or reaches here, so the node heads an OR chain.
        final List<PredicateCondition> terms = new ArrayList<>();
        // All or nothing: one unfit term keeps the whole chain unchanged.
        if (!collect(binary, terms)) {
            return binary;
        }
        final ExpressionArray values = new ExpressionArray();
        for (PredicateCondition term : terms) {
            values.items.add(term.getRight());
        }
        // The column is the first term's: a = 1 OR a = 2 OR a = 3 becomes a IN (1, 2, 3);
        // duplicate values are kept.
        return new PredicateCondition(terms.get(0).getLeft(), PredicateKind.IN, values);
    }

    // False as soon as a term of the OR chain is not "column = constant" on the first term's column.
    private boolean collect(final Condition condition, final List<PredicateCondition> terms) {
        if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.Or) {
            final BinaryCondition or = (BinaryCondition) condition;
            // Collecting stops at the first unfit term.
            return collect((Condition) or.getLeft(), terms) && collect((Condition) or.getRight(), terms);
        }
        if (!(condition instanceof PredicateCondition)) {
            return false;
        }
        final PredicateCondition term = (PredicateCondition) condition;
        // The column must be on the left, so 1 = a is not taken.
        if (term.getKind() != PredicateKind.EQUAL || !(term.getLeft() instanceof ColumnReference) || !NodeUtils.isConstant(term.getRight(), false)) {
            return false;
        }
        // Only getColumnName is compared, through TextUtils.areEqual.
        if (!terms.isEmpty() && !TextUtils.areEqual(((ColumnReference) terms.get(0).getLeft()).getColumnName(), ((ColumnReference) term.getLeft()).getColumnName())) {
            return false;
        }
        terms.add(term);
        return true;
    }
}
