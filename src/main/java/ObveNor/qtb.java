package ObveNor;

/**
 * A token of SQL text: b is its text as written, null for the end of the text.
 */
public class qtb {
	public final String b;

	public qtb(String text) {
		b = text;
	}

	public boolean a() {
		return b == null;
	}
}
