package ObveNor;

/**
 * Parse errors.
 */
final class oad {
	static ProtocolException b(String message, Object... args) {
		return ErrorFactory.toException(Messages.error(message, args).create());
	}
}
