package ObveNor;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * What a statement gives: its rows (null when it gives none) or the count of rows it changed, and
 * the JDBC statement to close once they are sent (null when none was opened).
 */
class ExecutionResult {
	public Statement statement;
	public ResultSet rows;
	/**
	 * count is meant to be read when rows is null.
	 */
	public int count;
}
