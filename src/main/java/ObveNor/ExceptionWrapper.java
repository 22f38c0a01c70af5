package ObveNor;

/**
 * Turns errors and other failures into ProtocolExceptions.
 */
final class ExceptionWrapper {
  static ProtocolException create(ErrorInfo info) {
    return new ProtocolException(info, null);
  }

  static ProtocolException wrap(Throwable e) {
    if (e instanceof ProtocolException) {
      return (ProtocolException) e;
    }
    return new ProtocolException(new ErrorInfo(StringUtil.getMessage(e)), e);
  }

  static ProtocolException wrapWithInfo(Throwable e, ErrorInfo info) {
    return new ProtocolException(info, e);
  }
}
