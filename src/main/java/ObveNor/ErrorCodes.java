package ObveNor;

final class ErrorCodes {
  /** A failed HTTP request, carrying the error of the failure it stands for. */
  static class RequestError extends ProtocolException {
    RequestError(ProtocolException cause) {
      // Keeps the cause's ErrorInfo; without one, the cause's message becomes a new ErrorInfo.
      super(cause.info != null ? cause.info : new ErrorInfo(cause.getMessage()), cause);
    }
  }
}
