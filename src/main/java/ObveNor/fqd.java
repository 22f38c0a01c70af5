package ObveNor;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds a result: the statement and its rows, then a(n) the count of rows changed.
 */
final class fqd extends kob {
	fqd(Statement s, ResultSet r) {
		statement = s;
		rows = r;
	}

	fqd a(int n) {
		count = n;
		return this;
	}

	kob b() {
		return this;
	}
}
