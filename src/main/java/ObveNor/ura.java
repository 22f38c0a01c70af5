package ObveNor;

/**
 * A logger: text lines with a priority and binary data by extension.
 */
interface ura {
	void a(int priority, String text, String source);

	void a(String extension, byte[] buffer, int offset, int length);

	void b(String extension, byte[] buffer, int offset, int length);

	boolean e();

	int d();
}
