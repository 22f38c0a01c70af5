/*
 * A named query result, as ResultSetBase.load receives them in a table.
 */
package ObveNor;

public class QueryResult {
}
