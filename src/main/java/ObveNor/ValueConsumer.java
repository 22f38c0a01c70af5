/*
 * Callback that takes one value of any type and may throw any exception.
 */
package ObveNor;

public interface ValueConsumer {
  void accept(Object value) throws Exception;
}
