/*
 * Runs against a table, reads query text and a JDBC ResultSet, and holds result column headers.
 */
package ObveNor;

import java.sql.ResultSet;

public interface StatementExecutor {
    void execute(TableReference table) throws Exception;
    void setHeaders(ResultColumn[] headers);
    ResultColumn[] getHeaders();
    String readQuery() throws Exception;
    void readResultSet(ResultSet resultSet) throws Exception;
}
