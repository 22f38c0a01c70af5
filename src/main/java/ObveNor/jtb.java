package ObveNor;

/**
 * Base of the parsed statements: j holds the word naming the object kind, k the kind's value.
 */
public abstract class jtb {
	protected zmb mgr;
	public String j;
	public int k;

	public jtb(zmb mgr) {
		this.mgr = mgr;
	}

	protected void a(jtb other) {
		mgr = other.mgr;
		j = other.j;
		k = other.k;
	}

	public abstract void a(pob visitor) throws Exception;

	@Override
	public abstract Object clone();
}
