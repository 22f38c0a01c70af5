package ObveNor;

/**
 * This interface provides low-level access to the underlying buffer
 */
interface ByteSource {
	/**
	 * Implementations report read failures through FileAccessException.
	 */
	public int readNext() throws FileAccessException;

	public int readInto(byte[] buf, int offset) throws FileAccessException;
}
