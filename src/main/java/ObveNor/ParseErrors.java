/*
 * Builds a ProtocolException from a message pattern and its arguments through Messages and
 * ErrorFactory.
 */
package ObveNor;

/**
 * Parse errors.
 */
final class ParseErrors {
	static ProtocolException error(String message, Object... args) {
		return ErrorFactory.toException(Messages.error(message, args).create());
	}
}
