package ObveNor;

/**
 * The failure the log file and byte source code throws: a code and a message.
 */
class FileAccessException extends RuntimeException {
	/**
	 * Unchecked, so it crosses methods that declare no throws.
	 */
	public final int code;

	public FileAccessException(int code, String message) {
		super(message);
		this.code = code;
	}
}
