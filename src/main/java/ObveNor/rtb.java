package ObveNor;

/**
 * Splits SQL text into tokens: words (with @ or : prefixes), numbers, quoted strings and
 * identifiers ('..', "..", `..`, [..]), operators and single punctuation. Whitespace, line
 * comments (--) and block comments are skipped.
 */
public class rtb {
	private final String sql;
	private int pos;

	public rtb(String sql) {
		this.sql = sql;
	}

	public void b(String keyword) throws ProtocolException {
		qtb tok = c();
		if (tok.a() || !keyword.equalsIgnoreCase(tok.b)) {
			throw oad.b("Expected [{0}] but found [{1}].", keyword, tok.a() ? "end of statement" : tok.b);
		}
	}

	public qtb d() throws ProtocolException {
		qtb tok = c();
		if (tok.a()) {
			throw oad.b("Unexpected end of statement.");
		}
		return tok;
	}

	public qtb c() {
		skipBlanks();
		int len = sql.length();
		if (pos >= len) {
			return new qtb(null);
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
		return new qtb(sql.substring(start, pos));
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
