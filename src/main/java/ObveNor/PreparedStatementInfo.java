/*
 * Holds a prepared statement's id with its result columns and its parameters, each as a FieldList.
 * Counts and indexed lookups go straight to those lists, so an index is bounded only by FieldList
 * itself.
 */
package ObveNor;

class PreparedStatementInfo {
  private final int statementId;
  private final FieldList columns;
  private final FieldList parameters;

  PreparedStatementInfo(int statementId, FieldList columns, FieldList parameters) {
    this.statementId = statementId;
    this.columns = columns;
    this.parameters = parameters;
  }

  int getStatementId() {
    return statementId;
  }

  int getColumnCount() {
    return columns.size();
  }

  int getParameterCount() {
    return parameters.size();
  }

  FieldInfo getColumn(int i) {
    return columns.get(i);
  }

  FieldInfo getParameter(int i) {
    return parameters.get(i);
  }
}
