package ObveNor;

/**
 * The failure the protocol, template and client parts throw: a message, the source that raised it
 * and, where one was given, the error it carries.
 */
public class ProtocolException extends Exception {
  public final String source;
  public final ErrorInfo info;

  public ProtocolException(String message) {
    this(null, message);
  }

  public ProtocolException(String source, String message) {
    super(message);
    this.source = source;
    this.info = null;
  }

  /**
   * info must be non-null, since its message becomes this exception's message.
   */
  public ProtocolException(ErrorInfo info, Throwable cause) {
    super(info.message, cause);
    this.source = null;
    this.info = info;
  }

  /**
   * 0 when no error was attached, as with the message-only constructors.
   */
  public int getCode() {
    return info == null ? 0 : info.code;
  }
}
