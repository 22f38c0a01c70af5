package ObveNor;

import java.sql.Statement;

/**
 * Base of the session's commands: b() runs the command for request h (h.w().b() is the database it
 * names) on statement b, null when it needs none.
 */
abstract class crd {
	Request h;
	Statement b;

	protected abstract void w() throws Exception;

	protected abstract kob a(kob m) throws Exception;

	public abstract kob b() throws Exception;

	record Request(Named w) {
	}

	record Named(String b) {
	}
}
