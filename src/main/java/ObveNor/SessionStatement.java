package ObveNor;

/**
 * Base of the statements a session runs: execute() runs statement and gives its result.
 */
abstract class SessionStatement {
	Text statement;

	protected abstract ExecutionResult execute() throws Exception;

	record Text(String sql) {
		String getSql() {
			return sql;
		}
	}
}
