/*
 * Query engine over plain JDBC: connect opens a connection to the configured URL and logs it,
 * while execute runs SQL on the connection held in SessionConnection.current, so that connection
 * must be set for the thread first.
 */
package ObveNor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs SQL over JDBC on the database EngineConfig names, one connection a session.
 */
final class DefaultEngine implements QueryEngine {
  private final EngineConfig config;
  private final SessionLogger logger;

  DefaultEngine(EngineConfig config, EngineContext context, ServerEventListener listener, SessionLogger logger) {
    this.config = config;
    this.logger = logger;
  }

  @Override
  public Connection connect() throws SQLException {
    Connection c = DriverManager.getConnection(config.url);
    logger.log(2, "engine", "Session connected to " + c.getMetaData().getURL() + ".");
    return c;
  }

  @Override
  public ExecutionResult execute(String sql) throws SQLException {
    Statement st = SessionConnection.current.get().createStatement();
    // A result set is passed only when execute reports one; getUpdateCount then returns -1.
    return new ResultBuilder(st, st.execute(sql) ? st.getResultSet() : null).withCount(st.getUpdateCount()).build();
  }
}
