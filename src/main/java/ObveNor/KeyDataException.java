/*
 * An unchecked key-handling failure carrying a numeric code.
 */
package ObveNor;

class KeyDataException extends RuntimeException {
    public final int code;

    public KeyDataException(int code, String message) {
        super(message);
        this.code = code;
    }
}
