/*
 * Protocol error built from an error code and a message with no format arguments.
 */
package ObveNor;

class CommandPacketException extends ProtocolException {
  CommandPacketException(int code, String message, Throwable cause) {
    super(new ErrorInfo.Builder().code(code).message(message, new Object[0]).build(), cause);
  }
}
