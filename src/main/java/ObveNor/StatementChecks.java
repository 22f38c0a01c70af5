package ObveNor;

/**
 * Statement checks shared by the parsed statements.
 */
final class StatementChecks {
	static void checkEnd(ParsedStatement statement, SqlTokenizer p) throws ProtocolException {
		// The statement is complete: nothing may follow it.
		SqlToken tok = p.next();
		if (!tok.isEnd()) {
			throw ParseErrors.error("Unexpected token encountered: [{0}].", tok.text);
		}
	}
}
