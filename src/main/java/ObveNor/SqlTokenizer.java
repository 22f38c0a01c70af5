package ObveNor;

/**
 * Splits SQL text into tokens: words (with @ or : prefixes), numbers, quoted strings and
 * identifiers ('..', "..", `..`, [..]), operators and single punctuation. Whitespace, line
 * comments (--) and block comments are skipped.
 */
public class SqlTokenizer {
	private final String sql;
	private int pos;
	private int mark;

	public SqlTokenizer(String sql) {
		this.sql = sql;
	}

	public void expect(String keyword) throws ProtocolException {
		SqlToken tok = next();
		if (tok.isEnd() || !keyword.equalsIgnoreCase(tok.text)) {
			throw ParseErrors.error("Expected [{0}] but found [{1}].", keyword, tok.isEnd() ? "end of statement" : tok.text);
		}
	}

	public SqlToken nextRequired() throws ProtocolException {
		SqlToken tok = next();
		if (tok.isEnd()) {
			throw ParseErrors.error("Unexpected end of statement.");
		}
		return tok;
	}

	public SqlToken next() {
		skipBlanks();
		int len = sql.length();
		if (pos >= len) {
			return new SqlToken(null);
		}
		int start = pos;
		char ch = sql.charAt(pos++);
		if (ch == '\'' || ch == '"' || ch == '`' || ch == '[') {
			char close = ch == '[' ? ']' : ch;
			while (pos < len) {
				if (sql.charAt(pos++) == close) {
					// a doubled quote stands for one quote inside the text
					if (close == ']' || pos >= len || sql.charAt(pos) != close) {
						break;
					}
					pos++;
				}
			}
		} else if (isWord(ch) || ch == '@' || ch == ':' && pos < len && isWord(sql.charAt(pos))) {
			boolean number = Character.isDigit(ch);
			while (pos < len && (isWord(sql.charAt(pos)) || number && sql.charAt(pos) == '.')) {
				pos++;
			}
		} else if (pos < len) {
			switch (sql.substring(start, pos + 1)) {
			case "<=": case ">=": case "<>": case "!=": case "||": case "::":
				pos++;
			}
		}
		return new SqlToken(sql.substring(start, pos));
	}

	public boolean atEnd() {
		skipBlanks();
		return pos >= sql.length();
	}

	public int position() {
		return pos;
	}

	// the text from the mark to the current position
	public String pendingText() {
		return sql.substring(mark, pos);
	}

	// marks the start of the next token, after any whitespace
	public void mark() {
		while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos))) {
			pos++;
		}
		mark = pos;
	}

	private static boolean isWord(char ch) {
		return Character.isLetterOrDigit(ch) || ch == '_' || ch == '$';
	}

	private void skipBlanks() {
		int len = sql.length();
		while (pos < len) {
			if (Character.isWhitespace(sql.charAt(pos))) {
				pos++;
			} else if (sql.startsWith("--", pos)) {
				int end = sql.indexOf('\n', pos);
				pos = end < 0 ? len : end + 1;
			} else if (sql.startsWith("/*", pos)) {
				int end = sql.indexOf("*/", pos + 2);
				pos = end < 0 ? len : end + 2;
			} else {
				break;
			}
		}
	}
}
