package ObveNor;

/**
 * A token of SQL text: text is as written as written, null for the end of the text.
 */
public class SqlToken {
	public final String text;

	public SqlToken(String text) {
		this.text = text;
	}

	public boolean isEnd() {
		return text == null;
	}

	// ?, @name or :name
	public boolean isParameter() {
		return "?".equals(text) || text != null && text.length() > 1 && (text.charAt(0) == '@' || text.charAt(0) == ':' && text.charAt(1) != ':');
	}
}
