package ObveNor;

/**
 * This interface provides low-level access to the underlying buffer
 */
interface ByteSource {
	/**
	 * Implementations report read failures through tla.
	 */
	public int readNext() throws tla;

	public int readInto(byte[] buf, int offset) throws tla;
}
