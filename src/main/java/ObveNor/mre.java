package ObveNor;

class mre extends ProtocolException {
  mre(int code, String message, Throwable cause) {
    super(new ErrorInfo.Builder().code(code).message(message, new Object[0]).build(), cause);
  }
}
