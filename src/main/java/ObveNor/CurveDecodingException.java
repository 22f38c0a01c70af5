/*
 * Checked exception with a message for curve data that cannot be decoded.
 */
package ObveNor;

class CurveDecodingException extends Exception {
    public CurveDecodingException(String message) {
        super(message);
    }
}
