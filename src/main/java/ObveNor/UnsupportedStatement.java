/*
 * A statement whose execution always fails, raising error code 393220 with a message that quotes
 * the statement's SQL.
 */
package ObveNor;

/**
 * Rejects statements that are not supported.
 */
final class UnsupportedStatement extends SessionStatement {
    @Override
    protected ExecutionResult execute() throws Exception {
        throw ErrorFactory.toException(Messages.error("The SQL statement '{0}' is not supported.", statement.getSql())
                .code(393220).create());
    }
}
