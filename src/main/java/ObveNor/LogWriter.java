package ObveNor;

/**
 * A logger: text lines with a priority and binary data by extension.
 */
interface LogWriter {
	void log(int priority, String text, String source);

	void write(String extension, byte[] buffer, int offset, int length);

	void writeBinary(String extension, byte[] buffer, int offset, int length);

	boolean isEnabled();

	int getLevel();
}
