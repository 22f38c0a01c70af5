/*
 * Turns an ErrorInfo into a ProtocolException through ExceptionWrapper.create.
 */
package ObveNor;

final class ErrorFactory {
  static ProtocolException toException(ErrorInfo info) {
    return ExceptionWrapper.create(info);
  }
}
