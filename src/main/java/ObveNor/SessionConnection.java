package ObveNor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The database connection of the session running on this thread (one thread a session).
 */
final class SessionConnection {
	static final ThreadLocal<Connection> current = new ThreadLocal<>();

	// The database becomes the session's schema; a missing one is an error (callers pass create false).
	static void useDatabase(String catalog, boolean create) throws SQLException {
		current.get().setSchema(catalog);
	}
}
