package ObveNor;

import java.util.List;

/**
 * Rewrite OR clauses to IN.
 */

public final class InClauseRewriteRule extends RewriteRule {
	/**
	 * Create a new rule for rewriting.
	 * 
	 * @param sc The {@link SchemaContext} to resolve metadata.
	 * @param exceptions The exceptions.
	 */
	public InClauseRewriteRule(final SchemaContext sc, final List<Exception> exceptions) {
		// Binds the rule to the OR-to-IN rewrite kind.
		super(RewriteKind.ReplaceOrLogicalOperatorWithInClause, sc, exceptions);
	}

	/**
	 * Apply the rule.
	 * 
	 * @param node The AST node.
	 * @param sd The scope data.
	 */
	@Override
	public void apply(final SqlStatement node, final ScopeData sd) {
		try {
			// Errors are collected, not thrown, so other rules can still run.
			new OrToInRewriter().rewrite(new StatementHolder(node));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	/**
	 * Is this rule applicable?
	 * 
	 * @param node The AST node.
	 * @return True if the rule can be applied to the AST beneath this node.
	 */
	@Override
	protected boolean matches(final SqlStatement node) {
		return canApply(node);
	}
}
