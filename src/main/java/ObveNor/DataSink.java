package ObveNor;

/**
 * The data sink interface
 */
public interface DataSink {

	/**
	 * Writes a data entry
	 */
	void writeEntry(String extension, byte[] bytes) throws ama;

	/**
	 * Writes a data part
	 */
	void writeRange(byte[] bytes, int offset, int length, boolean isText)
		 throws ama;

	/**
	 * Flushes the buffer
	 */
	void flush() throws ama;

	/**
	 * Gets the buffer
	 */
	byte[] getBuffer();
}
