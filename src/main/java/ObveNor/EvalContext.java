package ObveNor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The state a template is evaluated in: the values [name] references read, the location of the
 * element last entered, the elements being evaluated and the first failure with its location.
 */
public class EvalContext {
  public final VariableSet values = new VariableSet();
  public final Deque<Evaluable> active = new ArrayDeque<>();
  public String location;
  public ProtocolException failure;
  public String failureLocation;

  public void enter(String location) {
    this.location = location;
  }

  public void begin(Evaluable e) {
    active.push(e);
  }

  /**
   * Only the first failure is kept, with the location entered last before it; later failures are
   * dropped.
   */
  public void fail(Evaluable e, ProtocolException ex) {
    if (failure == null) {
      failure = ex;
      failureLocation = location;
    }
  }

  /**
   * Removes e wherever it stands in the deque, not only at the top.
   */
  public void leave(Evaluable e) {
    active.remove(e);
  }
}
