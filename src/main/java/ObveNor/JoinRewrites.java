package ObveNor;

final class JoinRewrites {
    // Rebuilds the chain from table with join swapped for replacement; the joins before it are
    // rebuilt around the new tail, the ones after it come with the replacement's table. A null
    // join appends the replacement at the end of the chain.
    static TableReference replaceJoin(final TableReference table, final Join join, final Join replacement) {
        final Join current = table.getJoin();
        // The chain ended without finding join, so it comes back unchanged.
        if (current == null && join != null) {
            return table;
        }
        // With join null the walk reaches the end, where current and join are both null, and the
        // replacement is appended.
        final Join next = current == join ? replacement
                : new Join(current.getType(), replaceJoin(current.getTable(), join, replacement), current.getCondition(), current.getColumns(), current.getHint());
        return new TableReference.Builder(table).join(next).build();
    }
}
