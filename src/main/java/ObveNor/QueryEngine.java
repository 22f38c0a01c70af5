package ObveNor;

/**
 * Runs a session's SQL.
 */
interface QueryEngine {
}
