package ObveNor;

/**
 * Represents a rollback transaction statement
 */
public class RollbackStatement extends ParsedStatement {

	private String name;

	/**
	 * Initializes a new instance of the RollbackStatement class.
	 */
	public RollbackStatement(StatementManager mgr) {
		super(mgr);
	}

	public RollbackStatement(SqlTokenizer p, StatementManager mgr) throws Exception {
		super(mgr);

		p.expect("ROLLBACK");

		SqlToken tok = p.next();
		// A name is optional. If there is one, exactly one token is accepted, and any token after
		// it is rejected.
		if (!tok.isEnd()) {
			name = tok.text;

			// pump the rest
			tok = p.next();
			if (!tok.isEnd()) {
				throw ParseErrors.error(
						"Unexpected token encountered: [{0}].",
						tok.text);
			}
		}
	}

	/**
	 * Gets the savepoint name specified in the statement or null
	 */
	public String getName() {
		return name;
	}

	/**
	 * Does nothing for this statement
	 */
	@Override
	public void accept(StatementVisitor visitor) throws Exception {
	}

	/**
	 * Clones the current object
	 */

	@Override
	public Object clone() {
		// The mgr passed in is null, and all state is copied from this instance by
		// copyFrom(ParsedStatement).
		RollbackStatement stmt = new RollbackStatement(null);
		stmt.copyFrom(this);
		return stmt;
	}


	@Override
	protected void copyFrom(ParsedStatement other) {
		super.copyFrom(other);
		RollbackStatement stmt = (RollbackStatement) other;
		name = stmt.getName();
	}
}
