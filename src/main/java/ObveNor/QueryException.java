/*
 * Unchecked query failure. QueryControl sets the code to the HTTP status, or to -1 when no reply
 * came.
 */
package ObveNor;

class QueryException extends RuntimeException {
  public final int code;

  QueryException(int code, String message) {
    super(message);
    this.code = code;
  }
}
