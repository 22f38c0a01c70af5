package ObveNor;

/**
 * Base of the parsed statements: objectTypeName holds the word naming the object kind, objectType
 * the kind's value.
 */
public abstract class ParsedStatement {
	protected StatementManager mgr;
	public String objectTypeName;
	public int objectType;

	public ParsedStatement(StatementManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Copies the manager reference and both object type fields.
	 */
	protected void copyFrom(ParsedStatement other) {
		mgr = other.mgr;
		objectTypeName = other.objectTypeName;
		objectType = other.objectType;
	}

	public abstract void accept(StatementVisitor visitor) throws Exception;

	/**
	 * Declared abstract here so every subclass supplies a public clone.
	 */
	@Override
	public abstract Object clone();
}
