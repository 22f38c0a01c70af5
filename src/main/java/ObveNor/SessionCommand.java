package ObveNor;

import java.sql.Statement;

/**
 * Base of the session's commands: execute() runs the command for request
 * (request.database().name() is the database it names) on statement, null when it needs none.
 */
abstract class SessionCommand {
	Request request;
	Statement statement;

	protected abstract void w() throws Exception;

	protected abstract ExecutionResult a(ExecutionResult m) throws Exception;

	public abstract ExecutionResult execute() throws Exception;

	record Request(Named database) {
	}

	record Named(String name) {
	}
}
