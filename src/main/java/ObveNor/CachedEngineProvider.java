/*
 * Supplies a QueryEngine by building one DefaultEngine on the first request. Every later call gets
 * that same instance, whatever user, password, role or address is passed.
 */
package ObveNor;

final class CachedEngineProvider implements EngineProvider {
    private final EngineConfig engineConfig;
    private DefaultEngine cachedEngine;
    private final SessionLogger logger;
    public CachedEngineProvider(EngineConfig engineConfig, SessionLogger logger) {
      this.engineConfig = engineConfig;
      this.logger = logger;
    }

    @Override
    public QueryEngine getEngine(String user, String passwd, String rolename, String accountHostPort) throws Exception {
      if (cachedEngine != null) { return cachedEngine; }
      cachedEngine = new DefaultEngine(engineConfig, new EngineContext(), null, logger);
      return cachedEngine;
    }
  }
