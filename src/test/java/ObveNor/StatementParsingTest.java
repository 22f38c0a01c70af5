/*
 * Parses ROLLBACK and DROP-style statements from a SqlTokenizer, checking the names, object types
 * and clones they produce and the ProtocolException messages they raise. error runs one parse that
 * must fail and returns its message.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StatementParsingTest {

	private static String error(String sql, boolean named) {
		return assertThrows(ProtocolException.class, () -> {
			if (named) {
				new NamedStatement(new SqlTokenizer(sql), null);
			} else {
				new RollbackStatement(new SqlTokenizer(sql), null);
			}
		}).getMessage();
	}

	@Test
	void rollbackParsesOptionalSavepointAndClones() throws Exception {
		// The savepoint name is optional; comments are skipped, and a quoted name keeps its
		// quotes.
		assertNull(new RollbackStatement(new SqlTokenizer("ROLLBACK"), null).getName());
		StatementManager mgr = new StatementManager();
		RollbackStatement stmt = new RollbackStatement(new SqlTokenizer("rollback /* c */ sp1 -- end"), mgr);
		assertEquals("sp1", stmt.getName());
		assertEquals("\"a b\"", new RollbackStatement(new SqlTokenizer("ROLLBACK \"a b\""), null).getName());

		// The clone copies the name and shares the same StatementManager.
		RollbackStatement copy = (RollbackStatement) stmt.clone();
		assertNotSame(stmt, copy);
		assertEquals("sp1", copy.getName());
		assertSame(mgr, copy.mgr);
	}

	@Test
	void rollbackRejectsExtraTokensAndOtherStatements() {
		// Trailing tokens, a different keyword, and input with only a comment each fail with their
		// own message.
		assertEquals("Unexpected token encountered: [x].", error("ROLLBACK sp1 x", false));
		assertEquals("Expected [ROLLBACK] but found [COMMIT].", error("COMMIT", false));
		assertEquals("Expected [ROLLBACK] but found [end of statement].", error("  -- nothing\n", false));
	}

	@Test
	void namedStatementReadsKindAndNameAndClones() throws Exception {
		// The word after DROP is the object type, kept as text and as ObjectType's value; the next
		// token is the name.
		NamedStatement stmt = new NamedStatement(new SqlTokenizer("DROP TABLE t1"), null);
		assertEquals("TABLE", stmt.objectTypeName);
		assertEquals(ObjectType.TABLE.getValue(), stmt.objectType);
		assertEquals("t1", stmt.getName());

		NamedStatement copy = (NamedStatement) stmt.clone();
		assertNotSame(stmt, copy);
		assertEquals("TABLE", copy.objectTypeName);
		assertEquals(stmt.objectType, copy.objectType);
		assertEquals("t1", copy.getName());
		assertNotEquals(stmt.objectType, new NamedStatement(new SqlTokenizer("drop view v"), null).objectType);
	}

	@Test
	void namedStatementErrors() {
		// The semicolon counts as an extra token, and an unknown or missing object type fails too.
		assertEquals("Unexpected token encountered: [;].", error("DROP TABLE t1;", true));
		assertEquals("Unknown object type: [CHAIR].", error("DROP CHAIR c", true));
		assertEquals("Unexpected end of statement.", error("DROP", true));
	}

}
