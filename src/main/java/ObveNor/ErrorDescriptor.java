package ObveNor;

/**
 * What an ERR packet carries.
 */
interface ErrorDescriptor {
  int getErrorCode();

  /**
   * The state code sent beside the numeric error code.
   */
  String getSqlState();

  String getMessage();
}
