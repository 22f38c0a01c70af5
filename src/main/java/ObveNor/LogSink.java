package ObveNor;

/**
 * Receives what a FileLogger logs and expands the name macros it does not know.
 */
interface LogSink {
	boolean expandMacro(StringBuffer sb, String token);

	void receive(String extension, byte[] data);
}
