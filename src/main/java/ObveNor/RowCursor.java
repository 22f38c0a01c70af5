package ObveNor;

import java.util.List;

/**
 * Cursor over the rows of a query result.
 */
public interface RowCursor {

  /**
   * Interface for row-by-row reading. getError returns a stored failure and does not throw it.
   */
  void close() throws Exception;

  boolean next() throws Exception;

  String getText() throws Exception;

  List<RowValue> getRows() throws Exception;

  List<RowValue> getWarnings() throws Exception;

  QueryResult getResult() throws Exception;

  Exception getError();
}
