package ObveNor;

/**
 * Represents a rollback transaction statement
 */
public class RollbackStatement extends jtb {

	private String name;

	/**
	 * Initializes a new instance of the RollbackStatement class.
	 */
	public RollbackStatement(zmb mgr) {
		super(mgr);
	}

	public RollbackStatement(rtb p, zmb mgr) throws Exception {
		super(mgr);

		p.b("ROLLBACK");

		qtb tok = p.c();
		// A name is optional. If there is one, exactly one token is accepted, and any token after
		// it is rejected.
		if (!tok.a()) {
			name = tok.b;

			// pump the rest
			tok = p.c();
			if (!tok.a()) {
				throw oad.b(
						"Unexpected token encountered: [{0}].",
						tok.b);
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
	public void a(pob visitor) throws Exception {
	}

	/**
	 * Clones the current object
	 */

	@Override
	public Object clone() {
		// The mgr passed in is null, and all state is copied from this instance by a(jtb).
		RollbackStatement stmt = new RollbackStatement(null);
		stmt.a(this);
		return stmt;
	}


	@Override
	protected void a(jtb other) {
		super.a(other);
		RollbackStatement stmt = (RollbackStatement) other;
		name = stmt.getName();
	}
}
