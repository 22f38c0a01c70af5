package ObveNor;

/**
 * Represents a statement followed by a name
 */
public class NamedStatement extends jtb {

	/**
	 * Name given in the statement
	 */
	private String name;

	/**
	 * Initializes a new instance of the NamedStatement class
	 */
	public NamedStatement(rtb p, zmb mgr) throws Exception {
		super(mgr);

		p.c();
		// The leading token is consumed first. The next token is stored in j and resolved through
		// mtb.b to fill k, and the token after that is taken as the name.
		j = p.d().b;

		k = mtb.b(j).a();
		name = p.c().b; // get the name

		drc.a(this, p);

	}

	private NamedStatement(zmb mgr) {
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
		// a(jtb).
		NamedStatement stmt = new NamedStatement(null);
		stmt.a(this);
		return stmt;
	}


	@Override
	protected void a(jtb other) {
		super.a(other);
		// The cast assumes other is a NamedStatement and throws ClassCastException otherwise.
		name = ((NamedStatement)other).name;
	}


	@Override
	public void a(pob visitor) throws Exception {}
}
