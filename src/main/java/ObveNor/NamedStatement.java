package ObveNor;

/**
 * Represents a statement followed by a name
 */
public class NamedStatement extends ParsedStatement {

	/**
	 * Name given in the statement
	 */
	private String name;

	/**
	 * Initializes a new instance of the NamedStatement class
	 */
	public NamedStatement(SqlTokenizer p, StatementManager mgr) throws Exception {
		super(mgr);

		p.next();
		// The leading token is consumed first. The next token is stored in objectTypeName and
		// resolved through ObjectType.parse to fill objectType, and the token after that is taken
		// as the name.
		objectTypeName = p.nextRequired().text;

		objectType = ObjectType.parse(objectTypeName).getValue();
		name = p.next().text; // get the name

		StatementChecks.checkEnd(this, p);

	}

	private NamedStatement(StatementManager mgr) {
		super(mgr);
	}

	/**
	 * Gets the name given in the statement
	 */
	public String getName() {
		return name;
	}


	@Override
	public Object clone() {
		// The mgr passed in is null, and every field is then copied from this instance through
		// copyFrom(ParsedStatement).
		NamedStatement stmt = new NamedStatement(null);
		stmt.copyFrom(this);
		return stmt;
	}


	@Override
	protected void copyFrom(ParsedStatement other) {
		super.copyFrom(other);
		// The cast assumes other is a NamedStatement and throws ClassCastException otherwise.
		name = ((NamedStatement)other).name;
	}


	@Override
	public void accept(StatementVisitor visitor) throws Exception {}
}
