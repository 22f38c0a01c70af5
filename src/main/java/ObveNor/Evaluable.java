/*
 * An element that runs against an EvalContext and may fail.
 */
package ObveNor;

public interface Evaluable {
  void evaluate(EvalContext evc) throws ProtocolException;
}
