package ObveNor;

/**
 * Receives what a FileLogger logs and expands the name macros it does not know.
 */
interface osa {
	boolean a(StringBuffer sb, String token);

	void a(String extension, byte[] data);
}
