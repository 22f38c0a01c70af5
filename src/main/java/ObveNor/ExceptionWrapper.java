/*
 * Builds ProtocolExceptions from error info, other throwables and remote SQL failures, and
 * inspects their causes.
 */
package ObveNor;

/**
 * Turns errors and other failures into ProtocolExceptions.
 */
final class ExceptionWrapper {
  static ProtocolException create(ErrorInfo info) {
    return new ProtocolException(info, null);
  }

  /**
   * A ProtocolException is returned as it is, so wrapping twice adds no layer; any other throwable
   * gives its message as the error info and stays as the cause.
   */
  static ProtocolException wrap(Throwable e) {
    if (e instanceof ProtocolException) {
      return (ProtocolException) e;
    }
    return new ProtocolException(new ErrorInfo(StringUtil.getMessage(e)), e);
  }

  static ProtocolException wrapWithInfo(Throwable e, ErrorInfo info) {
    return new ProtocolException(info, e);
  }

  static ProtocolException connectionError(RemoteSqlException e) {
    return new ProtocolException(e.info, e);
  }

  static ProtocolException serverError(RemoteSqlException e, Object detail) {
    return new ProtocolException(e.info, e);
  }

  static ProtocolException withError(ProtocolException e, ErrorInfo error) {
    return new ProtocolException(error, e);
  }

  static ProtocolException convert(ProtocolException e, Class<? extends ProtocolException> type) {
    // Keeps e when it already has the requested type; otherwise wraps it in a RequestError.
    return type.isInstance(e) ? e : new ErrorCodes.RequestError(e);
  }

  /**
   * True only when the direct cause is the JDK client's timeout, which wrap keeps as the cause.
   */
  static boolean isTimeout(ProtocolException e) {
    return e.getCause() instanceof java.net.http.HttpTimeoutException;
  }
}
