package ObveNor;

/**
 * Statement checks shared by the parsed statements.
 */
final class drc {
	static void a(jtb statement, rtb p) throws ProtocolException {
		// The statement is complete: nothing may follow it.
		qtb tok = p.c();
		if (!tok.a()) {
			throw oad.b("Unexpected token encountered: [{0}].", tok.b);
		}
	}
}
