package ObveNor;

/**
 * A select is a semi-join candidate when an EXISTS or NOT EXISTS stands among the AND terms of its WHERE.
 */
final class SemiJoinChecker {
    private boolean candidate;

    void check(final SqlStatement statement) {
        // statement must be a SelectStatement, or a ClassCastException is thrown. A null WHERE
        // gives false.
        candidate = hasExists(((SelectStatement) statement).getWhereCondition());
    }

    boolean isCandidate() {
        return candidate;
    }

    private static boolean hasExists(final Condition condition) {
        // Only AND is descended, so an EXISTS under any other operator does not count.
        if (condition instanceof BinaryCondition && ((BinaryCondition) condition).getOperator() == LogicalOperator.And) {
            final BinaryCondition and = (BinaryCondition) condition;
            // Both sides are cast to Condition, so an AND must join conditions only.
            return hasExists((Condition) and.getLeft()) || hasExists((Condition) and.getRight());
        }
        return isExists(condition);
    }

    static boolean isExists(final Condition condition) {
        return condition instanceof PredicateCondition
                && (((PredicateCondition) condition).getKind() == PredicateKind.EXISTS || ((PredicateCondition) condition).getKind() == PredicateKind.NOT_EXISTS);
    }
}
