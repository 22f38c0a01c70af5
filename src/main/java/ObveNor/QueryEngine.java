package ObveNor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs a session's SQL: connect() opens the session's connection, which SessionConnection.current
 * then holds for execute().
 */
interface QueryEngine {
  Connection connect() throws SQLException;

  ExecutionResult execute(String sql) throws SQLException;
}
