package ObveNor;

/**
 * Line break bytes.
 */
final class yia {
	static final byte[] bH = { '\r', '\n' };
}
