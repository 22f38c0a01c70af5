package ObveNor;

/**
 * A MySQL server error: code, SQL state and message.
 */
final class ServerError implements ErrorDescriptor {
  static final ServerError PROTOCOL_ERROR = new ServerError(1043, "08S01", "Bad handshake");
  static final ServerError ACCESS_DENIED = new ServerError(1045, "28000", "Access denied");
  static final ServerError QUERY_ERROR = new ServerError(1105, "HY000", "Unknown error");

  private final int code;
  private final String sqlState;
  private final String message;

  private ServerError(int code, String sqlState, String message) {
    this.code = code;
    this.sqlState = sqlState;
    this.message = message;
  }

  ServerError withMessage(String message) {
    return new ServerError(code, sqlState, message);
  }

  public int getErrorCode() {
    return code;
  }

  public String getSqlState() {
    return sqlState;
  }

  public String getMessage() {
    return message;
  }
}
