package ObveNor;

/**
 * The data sink interface
 */
public interface DataSink {

	/**
	 * Writes a data entry
	 */
	void writeEntry(String extension, byte[] bytes) throws StorageException;

	/**
	 * Writes a data part
	 */
	void writeRange(byte[] bytes, int offset, int length, boolean isText)
		 throws StorageException;

	/**
	 * Flushes the buffer
	 */
	void flush() throws StorageException;

	/**
	 * Gets the buffer
	 */
	byte[] getBuffer();
}
