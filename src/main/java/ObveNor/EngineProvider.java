package ObveNor;

/**
 * Gives the engine a login runs its SQL through.
 */
interface EngineProvider {
  /**
   * Takes the credentials, role and the client's host:port; any exception reaches the caller.
   */
  QueryEngine getEngine(String user, String passwd, String rolename, String accountHostPort) throws Exception;
}
