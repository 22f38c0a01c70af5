/*
 * Holds session and user variable sets, a cache set, a last-used time and a closed flag;
 * getCacheKey renders the cache set as text. clone is the shallow Object copy, so a clone shares
 * all three variable sets.
 */
package ObveNor;

public class SessionState implements Cloneable {
  private VariableSet sessionVars = new VariableSet();
  private VariableSet userVars = new VariableSet();
  private long lastUsed;
  private boolean closed ;
  private VariableSet cache = new VariableSet();

  public SessionState() {
    closed = false;
    lastUsed = 0L;
  }

  public String getCacheKey() {
    return cache.asText();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
