/*
 * Wraps a throwable as a protocol error of the given category, keeping its message.
 */
package ObveNor;

final class CoreErrors {
  static ProtocolException wrap(Throwable e, ErrorCategory category) {
    return ExceptionWrapper.wrapWithInfo(e, new ErrorInfo.Builder().category(category).message(StringUtil.getMessage(e), new Object[0]).build());
  }
}
