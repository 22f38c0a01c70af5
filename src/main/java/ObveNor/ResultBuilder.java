package ObveNor;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds a result: the statement and its rows, then withCount(n) the count of rows changed.
 */
final class ResultBuilder extends ExecutionResult {
	ResultBuilder(Statement s, ResultSet r) {
		statement = s;
		rows = r;
	}

	ResultBuilder withCount(int n) {
		count = n;
		return this;
	}

	/**
	 * Returns this same object, so a later withCount call still changes the result.
	 */
	ExecutionResult build() {
		return this;
	}
}
