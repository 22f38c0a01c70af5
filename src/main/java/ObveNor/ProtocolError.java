package ObveNor;

/**
 * An error of the transport (HTTP) rather than of the server's SQL.
 */
public class ProtocolError extends ErrorInfo {
  public ProtocolError(Protocol protocol, int code, String message) {
    super(message);
    this.code = code;
    // Transport failures are filed as data-source errors, whatever the code.
    this.category = ErrorCategory.DATA_SOURCE;
  }
}
