package ObveNor;

/**
 * The failure the log file and byte source code throws: a code and a message.
 */
class tla extends RuntimeException {
	public final int code;

	public tla(int code, String message) {
		super(message);
		this.code = code;
	}

	static String a(Throwable e) {
		return StringUtil.getMessage(e);
	}
}
