package ObveNor;

/**
 * A stage that drops its state when the connection has been opened again.
 */
public interface ConnectionReset extends ProcessStage {
  /**
   * Clears per-connection state so nothing from before the reopen carries over.
   */
  void reset() throws Exception;
}
