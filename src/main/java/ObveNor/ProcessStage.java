package ObveNor;

/**
 * One stage in a connection's chain of processing stages.
 */
public interface ProcessStage {
  /**
   * The stage that follows this one in the connection's chain.
   */
  ProcessStage next();
}
