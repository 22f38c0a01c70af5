/*
 * Checked exception that carries a message and no cause.
 */
package ObveNor;

public class ClassResolutionException extends Exception {
  public ClassResolutionException(String message) {
    super(message);
  }
}
