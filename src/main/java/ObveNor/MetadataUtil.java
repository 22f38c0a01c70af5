/*
 * Static helpers for a driver that talks to its server through Avatica protobuf messages, plus SQL
 * rewriting for that server. Each remote call builds a RemoteCalls request carrying
 * config.connectionId and hands it to buildMessage. buildMessage runs a RequestState directly, or
 * under RetryRunner when EnableRetry is set, and parses the outcome as a WireMessage that the
 * caller unwraps into a typed response. State lives in the ConnectionConfig passed in:
 * resolveProductName writes config.dialect, and sendConnectionProperties and useSchema branch on
 * it. The rest rewrites parsed INSERT and UPDATE statements into UPSERTs, wraps date and time
 * values in conversion functions, and turns placeholders into '?'.
 */
package ObveNor;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Message;
import org.apache.calcite.avatica.proto.Common;
import org.apache.calcite.avatica.proto.Responses;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class MetadataUtil {
  /**
   * Builds the binary name of a class nested in Avatica's Requests outer class; the '$' separator
   * is the form Class.forName expects for nested classes, so "FetchRequest" gives
   * ...Requests$FetchRequest.
   */
  public static String requestClassName(String name) {
    return "org.apache.calcite.avatica.proto.Requests$" + name;
  }

  /**
   * Each call returns a new buffered CodedOutputStream; written bytes reach os only after flush is
   * called on it.
   */
  public static CodedOutputStream wrapStream(OutputStream os) {
    return CodedOutputStream.newInstance(os);
  }

  /**
   * Uses Descriptor.getName, so the result is the bare message type name without its protobuf
   * package.
   */
  public static String descriptorName(Message message) {

    return message.getDescriptorForType().getName();
  }

  /**
   * All five shorter overloads end in the seven-argument buildMessage; missing arguments become
   * null properties, commit and txnContext false, and a cutoff of 0.
   */
  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      boolean compress)
      throws IOException, ProtocolException {
    return buildMessage(config, request, null, compress, false, false);
  }

  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      boolean compress,
      boolean commit,
      boolean txnContext)
      throws IOException, ProtocolException {
    return buildMessage(config, request, null, compress, commit, txnContext);
  }

  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      Hashtable<String, String> properties,
      boolean compress)
      throws IOException, ProtocolException {
    return buildMessage(config, request, properties, compress, false, false);
  }

  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      Hashtable<String, String> properties,
      boolean compress,
      int cutoff)
      throws IOException, ProtocolException {
    return buildMessage(config, request, properties, compress, false, cutoff, false);
  }

  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      Hashtable<String, String> properties,
      boolean compress,
      boolean commit,
      boolean txnContext)
      throws IOException, ProtocolException {
    return buildMessage(config, request, properties, compress, commit, 0, txnContext);
  }

  /**
   * Executes the request via prepareState and parses the resulting state as a WireMessage;
   * compress picks the state's input stream over its byte array as the source.
   */
  public static Common.WireMessage buildMessage(ConnectionConfig config,
      Message request,
      Hashtable<String, String> properties,
      boolean compress,
      boolean commit,
      int cutoff,
      boolean txnContext)
      throws IOException, ProtocolException {
    RequestState state = prepareState(config, request, properties, compress, commit, cutoff, txnContext);

    // the configured conversion only applies to the payload used for compressed messages
    if (config.convertPayload) {
      // With conversion on, a compressed call runs its payload through StringUtil.toBytes
      // before parsing, and an uncompressed call parses the raw payload unchanged.
      byte[] encoded = compress ? StringUtil.toBytes(state.getInputStream()) : state.getBytes();
      return RemoteCalls.parseWire(RemoteCalls.WIRE_MESSAGE, encoded);
    }

    if (compress) {
      return RemoteCalls.parseWire(RemoteCalls.WIRE_MESSAGE, state.getInputStream());
    } else {
      return RemoteCalls.parseWire(RemoteCalls.WIRE_MESSAGE, state.getBytes());
    }
  }

  /**
   * Puts the built request, its properties, flags, config and cutoff into one RequestState, then
   * runs it; buildMessage reads the returned state's bytes or stream afterwards.
   */
  private static RequestState prepareState(ConnectionConfig config, Message request, Hashtable<String, String> properties, boolean compress, boolean commit, int cutoff, boolean txnContext) throws IOException, ProtocolException {
    RequestFactory factory = new RequestFactory(request);
    RequestState state = new RequestState(factory.createRequest(), properties, compress, commit, txnContext);
    state.setConfig(config);
    state.setTimeout(cutoff);

    try {
      // EnableRetry, default false, hands execution to RetryRunner; otherwise execute is called
      // once.
      if (isRetryEnabled(config.connection)) {
        RetryRunner runner = new RetryRunner(config.connection, state);
        runner.run(true);
      } else {
        state.execute();
      }
    } catch (Exception e) {
      // Every exception from execution, checked or unchecked, leaves through
      // ExceptionWrapper.wrap.
      throw ExceptionWrapper.wrap(e);
    }
    return state;
  }

  /**
   * Opens a server-side statement on config.connectionId and returns the id the server assigns;
   * useSchema pairs this with closeStatementById in a finally block.
   */
  public static int createStatement(ConnectionConfig config) throws IOException, ProtocolException {
    RemoteCalls.CreateStatementRequest request = new RemoteCalls.CreateStatementRequest();
    request.setConnectionId(config.connectionId);

    Common.WireMessage wire = buildMessage(config, request.build(), false);
    return RemoteCalls.unwrap(RemoteCalls.CREATE_STATEMENT_RESPONSE, wire).getStatementId();
  }

  public static void closeStatementById(ConnectionConfig config, int statementId) throws IOException, ProtocolException {
    RemoteCalls.CloseStatementRequest request = new RemoteCalls.CloseStatementRequest();
    request.setConnectionId(config.connectionId);
    request.setStatementId(statementId);

    // The response is not read; a failure surfaces only as an exception from buildMessage.
    buildMessage(config, request.build(), false);
  }

  /**
   * Opening the session runs in a fixed order: optional config initialisation, a first dialect
   * pass from connection properties alone, the OpenConnection request, then a second pass that may
   * ask the server and records the result in the connection metadata. With
   * DatabaseProductName=PostgreSQL, the first pass sets PostgreSQL, the Phoenix info entries are
   * still sent because only CData skips them, and the second pass keeps PostgreSQL without a
   * server call.
   */
  public static void sendConnectionProperties(ConnectionConfig config) throws IOException, ProtocolException {
    RemoteCalls.OpenConnectionRequest request = new RemoteCalls.OpenConnectionRequest();
    request.setConnectionId(config.connectionId);

    if (config.initRequired) {
      config.initialize();
    }

    // Passing false applies an explicit DatabaseProductName and otherwise leaves config.dialect as
    // it was; the server is not queried on this pass.
    resolveProductName(config, false);

    if (config.dialect != ConnectionConfig.Dialect.CData) {
      if (config.namespaceMappingEnabled) {
        request.putInfo("phoenix.schema.isNamespaceMappingEnabled", "true");
      }
      // The remote-user extractor flag is added only when config.remoteUser is non-empty.
      if (!StringUtil.isNullOrEmpty(config.remoteUser)) {
        request.putInfo("phoenix.queryserver.withRemoteUserExtractor", "true");
      }
      request.putInfo("phoenix.query.timeFormat", "HH:mm:ss.SSS");
      request.putInfo("phoenix.query.dateFormat", "yyyy-MM-dd");
    }
    // Every user connection property is copied into the info map after the built-in entries.
    for (Enumeration<String> keys = StringUtil.keysOf(config.connectionProperties); keys.hasMoreElements();) {
      String key = keys.nextElement();
      request.putInfo(key, config.connectionProperties.get(key));
    }
    // Sent uncompressed with commit false and txnContext true.
    buildMessage(config, request.build(), false, false, true);

    // Second pass: without an explicit product name, the server is now asked for
    // GET_DATABASE_PRODUCT_NAME.
    resolveProductName(config, true);
    // Stores the resolved dialect as the DatabaseProductName metadata property, which
    // readProductName reads back.
    CatalogSupport.setProperty(config.connection.getMetaData(), "DatabaseProductName", config.dialect);
  }

  /**
   * An explicit DatabaseProductName property always wins and is applied without a server call;
   * otherwise askServer decides whether a DatabasePropertyRequest is sent.
   */
  private static void resolveProductName(ConnectionConfig config, boolean askServer) throws IOException, ProtocolException {
    ConnectionConfig.Dialect fromQueryString = productNameFromConnection(config.connection);
    if (fromQueryString != null) {
      config.dialect = fromQueryString;
      return;
    }
    if (!askServer) {
      return;
    }

    RemoteCalls.DatabasePropertyRequest request = new RemoteCalls.DatabasePropertyRequest();
    request.setConnectionId(config.connectionId);

    Common.WireMessage wire = null;
    // Only ProtocolException falls back to a default dialect; an IOException from the call
    // propagates to the caller.
    try {
      wire = buildMessage(config, request.build(), false);
    } catch (ProtocolException e) {
      // The wrapped exception is built only for its message, which is logged; it is not thrown.
      ProtocolException wrapped = SqlExceptions.wrap(e, 327683, ErrorCategory.DATA_SOURCE,
          "Failed to resolve the database product name. Please set the DatabaseProductName property explicitly. Details: {0}",
          StringUtil.getMessage(e));
      config.connection.getLogger().log(1, LogModule.PROTOCOL, StringUtil.getMessage(wrapped));
      config.connection.getLogger().log(1, LogModule.PROTOCOL, "Switched to 'Phoenix' DB.");
      // productNameToEnum(null) matches none of the names and returns Phoenix, matching the logged
      // message.
      config.dialect = productNameToEnum(null);
      return;
    }

    // Only GET_DATABASE_PRODUCT_NAME entries are used; if several arrive the last one wins, and if
    // none does config.dialect keeps its previous value.
    for (Responses.DatabasePropertyElement element : RemoteCalls.unwrap(RemoteCalls.DATABASE_PROPERTY_RESPONSE, wire).getPropsList()) {
      if (!StringUtil.equalsIgnoreCase(element.getKey().getName(), "GET_DATABASE_PRODUCT_NAME")) {
        continue;
      }
      config.dialect = productNameToEnum(element.getValue().getStringValue());
    }
  }

  /**
   * DatabaseProductName is read first and __DatabaseProductName only when it is empty; null means
   * no explicit choice. Any other value goes through productNameToEnum, so "postgresql" gives
   * PostgreSQL and an unrecognised name gives Phoenix.
   */
  public static ConnectionConfig.Dialect productNameFromConnection(PropertySource properties) {
    String hint = StringUtil.firstNonEmpty(properties.getProperty("DatabaseProductName"), properties.getProperty("__DatabaseProductName"));
    // "auto", in any case, is treated the same as no value.
    if (StringUtil.isNullOrEmpty(hint) || StringUtil.equalsIgnoreCase(hint, "auto")) {
      return null;
    }
    return productNameToEnum(hint);
  }

  /**
   * Returns null when the property can't be read or holds something other than a Dialect, since
   * the failed cast is caught too.
   */
  public static ConnectionConfig.Dialect readProductName(ConnectionMetaData metaData) {
    try {
      return (ConnectionConfig.Dialect) CatalogSupport.getProperty(metaData, "DatabaseProductName");
    } catch (Exception e) {
      return null;
    }
  }

  public static void closeConnection(ConnectionConfig config) throws IOException, ProtocolException {
    RemoteCalls.CloseConnectionRequest request = new RemoteCalls.CloseConnectionRequest();
    request.setConnectionId(config.connectionId);
    buildMessage(config, request.build(), false);
  }

  /**
   * Commit and rollback send identical flags: uncompressed, commit true, txnContext false.
   */
  public static void commit(ConnectionConfig config) throws IOException, ProtocolException {
    RemoteCalls.CommitRequest request = new RemoteCalls.CommitRequest();
    request.setConnectionId(config.connectionId);
    buildMessage(config, request.build(), false, true, false);
  }

  public static void rollback(ConnectionConfig config) throws IOException, ProtocolException {
    RemoteCalls.RollbackRequest request = new RemoteCalls.RollbackRequest();
    request.setConnectionId(config.connectionId);
    buildMessage(config, request.build(), false, true, false);
  }

  /**
   * Uses a cutoff of 0 and is otherwise identical to executeQueryAt.
   */
  public static Responses.ExecuteResponse executeQuery(ConnectionConfig config,
      String sql,
      Hashtable<String, String> properties,
      int statementId) throws IOException, ProtocolException {
    return executeQueryAt(config, sql, properties, statementId, 0);
  }

  /**
   * Sends one uncompressed PrepareAndExecute on an existing statement id; cutoff becomes the
   * RequestState timeout, and the reply is unwrapped as an ExecuteResponse.
   */
  public static Responses.ExecuteResponse executeQueryAt(ConnectionConfig config, String sql, Hashtable<String, String> properties, int statementId, int cutoff) throws IOException, ProtocolException {
    RemoteCalls.PrepareAndExecuteRequest request = newPrepareRequest(config, sql, statementId);
    Common.WireMessage wire = buildMessage(config, request.build(), properties, false, cutoff);
    return RemoteCalls.unwrap(RemoteCalls.EXECUTE_RESPONSE, wire);
  }

  public static void useSchema(ConnectionConfig config) throws ProtocolException, IOException {
    // The statement is created before the schema lookup and closed whether or not the lookup and
    // the USE/SET statement succeed.
    int statementId = createStatement(config);
    try {
      // The schema is looked up in the connection's current catalog; a missing schema raises an
      // error, and the finally block still closes the statement.
      SchemaInfo descriptor = CatalogSupport.findSchema(config.connection, config.connection.getCatalog(), config.schema);
      if (descriptor == null) {
        throw SqlExceptions.create(327683, ErrorCategory.DATA_SOURCE,
            "Could not find schema '{0}'. Try listing the available schemas by temporarily excluding the Schema connection property.", new Object[] {config.schema});
      }

      // The schema's internal name attribute is preferred, with its display name used when that
      // attribute is empty.
      String schemaName = StringUtil.firstNonEmpty(descriptor.getAttribute("other:internalName"), descriptor.getName());
      // EnableCaseSensitivity decides whether the name is quoted: PostgreSQL gets SET SCHEMA with
      // single quotes, every other dialect USE with double quotes.
      boolean quote = isCaseSensitive(config.connection);
      String sql;
      if (config.dialect == ConnectionConfig.Dialect.PostgreSQL) {
        sql = "SET SCHEMA " + (quote ? "'{0}'" : "{0}");
      } else {
        sql = "USE " + (quote ? "\"{0}\"" : "{0}");
      }
      // Runs on the statement created above with no request properties.
      executeQuery(config, Messages.format(sql, schemaName), null, statementId);
    } finally {
      // A failed close is ignored: it neither undoes the schema switch nor hides its error.
      try {
        closeStatementById(config, statementId);
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Fills the PrepareAndExecute fields from config: connection id, statement id, SQL text, frame
   * size, and an optional row limit from the maxrows connection property.
   */
  private static RemoteCalls.PrepareAndExecuteRequest newPrepareRequest(ConnectionConfig config, String sql, int statementId) throws ProtocolException {
    RemoteCalls.PrepareAndExecuteRequest request = new RemoteCalls.PrepareAndExecuteRequest();
    request.setConnectionId(config.connectionId);
    request.setStatementId(statementId);
    request.setSql(sql);
    request.setFrameSize(config.frameSize);

    // a negative value means no row limit
    long maxRows = StringUtil.parseLong(config.connection.getProperty("maxrows"), -1L);
    // Zero counts as a limit and is sent; only values below zero, including the -1 fallback, leave
    // MaxRowCount unset.
    if (maxRows > -1L) {
      request.setMaxRowCount(maxRows);
    }
    return request;
  }

  /**
   * Requests the next frame of rows for a statement. It is the one call here that asks
   * buildMessage for a compressed payload, so convertPayload routes it through StringUtil.toBytes.
   * The wrapped bytes are parsed with the FetchResponse parser directly rather than through
   * RemoteCalls.unwrap.
   */
  public static Common.Frame fetchFrame(ConnectionConfig config,
      Hashtable<String, String> properties,
      int statementId) throws IOException, ProtocolException {
    RemoteCalls.FetchRequest request = new RemoteCalls.FetchRequest();
    request.setConnectionId(config.connectionId);
    request.setStatementId(statementId);
    request.setFrameSize(config.frameSize);

    Common.WireMessage wire = buildMessage(config, request.build(), properties, true);
    return Responses.FetchResponse.parser().parseFrom(wire.getWrappedMessage()).getFrame();
  }

  /**
   * Turns a parsed statement into an UpsertStatement on the same table in one of three ways: an
   * INSERT without a column list gets one from the table, an UPDATE becomes UPSERT ... SELECT, and
   * any other statement with a column list keeps it unchanged.
   */
  public static SqlStatement toUpsertStatement(PhoenixConnection connection, SqlStatement parsed) throws ProtocolException {
    ItemList columns = parsed.getColumns();
    ItemList values = new ItemList();
    UpsertStatement mutation = new UpsertStatement(connection.getSqlContext());
    mutation.setTable(parsed.getTable());

    if (columns.size() == 0) {
      // no column list given: pair the first row's values with the table columns in order
      ItemList rows = ((InsertStatement) parsed).getRows();
      // isWrite is true, so a failed column lookup surfaces as the fixed upsert-conversion error.
      ColumnInfo[] schema = getColumnInfos(connection, parsed.getTable(), true);
      // Only row 0 supplies expressions. For INSERT INTO t VALUES (1, 'a') on columns ID, NAME,
      // AGE this yields ID=1 and NAME='a'; AGE is not listed, and values beyond the table's column
      // count are dropped.
      if (rows.size() > 0) {
        Expression[] first = (Expression[]) rows.get(0);
        int idx = 0;
        for (Expression expression : first) {
          if (idx >= schema.length) {
            break;
          }
          columns.add(new NamedColumn(schema[idx++].getName(), expression));
        }
      }
    } else if (parsed instanceof UpdateStatement) {
      // UPDATE t SET NAME='x' WHERE ID > 5, with key ID, becomes UPSERT INTO t (ID, NAME) SELECT
      // ID, 'x' FROM t WHERE ID > 5. keys grows into the select list and values into the target
      // list, both with key columns first, so their positions line up.
      ColumnInfo[] schema = getColumnInfos(connection, parsed.getTable(), true);
      ItemList keys = primaryKeyExpressions(schema);
      HashMap columnMap = mapColumns(columns, schema);
      for (ColumnExpression expression : (ItemList<ColumnExpression>) keys) {
        values.add(expression);
      }

      for (ColumnExpression assignment : (ItemList<ColumnExpression>) columns) {
        ColumnInfo column = (ColumnInfo) columnMap.get(assignment);
        // Assigning a key column is rejected; an assignment whose column isn't in the schema maps
        // to null and is treated as a plain literal.
        if (column != null && column.isPrimaryKey()) {
          throw SqlExceptions.create(393220, ErrorCategory.SQL,
              "Key '{0}' cannot be updated.", new Object[] {
                  column.getName()
              });
        }

        // Temporal columns get a conversion call chosen by their type code; everything else is
        // copied as a literal of the assigned value.
        if (column != null && isTemporalType(column.getDataType())) {
          keys.add(toTemporalCall(column, assignment.getExpression()));
        } else {
          keys.add(new ValueColumn(new Literal(assignment.getExpression().getValue())));
        }
        values.add(assignment);
      }
      SelectStatement query = new SelectStatement(connection.getSqlContext());
      query.setColumns(keys);
      query.setWhereCondition(parsed.getWhereCondition());
      query.setTable(parsed.getTable());
      mutation.setQuery(query);
    }
    // values is filled only by the UPDATE branch, which always adds at least one assignment, so
    // every insert path keeps its own column list.
    mutation.setColumns(values.size() == 0 ? columns : values);
    return mutation;
  }



  /**
   * Maps each assignment to the first schema column whose name matches ignoring case; unmatched
   * entries get an explicit null, so lookups return null for them either way.
   */
  private static HashMap<ColumnExpression, ColumnInfo> mapColumns(ItemList<ColumnExpression> columns, ColumnInfo[] schema) {
    HashMap map = new HashMap();
    for (ColumnExpression entry : columns) {
      boolean found = false;
      for (ColumnInfo info : schema) {
        if (StringUtil.equalsIgnoreCase(entry.getColumnName(), info.getName())) {
          map.put(entry, info);
          found = true;
          break;
        }
      }
      if (!found) {
        map.put(entry, null);
      }
    }
    return map;
  }

  /**
   * Returns the key columns in schema order, as ColumnInfo rather than the NamedColumn expressions
   * primaryKeyExpressions builds.
   */
  public static ItemList<ColumnInfo> primaryKeyColumns(ColumnInfo[] columns) {
    ItemList keys = new ItemList();
    for (ColumnInfo key : columns) {
      if (key.isPrimaryKey()) {
        keys.add(key);
      }
    }
    return keys;
  }

  // an error the server sent back leaves as the exception throwOnError makes of it
  public static void applyRetry(ConnectionConfig config, RemoteCalls.ErrorResult result) throws ProtocolException {
    throwOnError(config, result.response);
  }

  /**
   * Always ends by throwing. Server exception texts are joined one per line. A
   * NoSuchConnectionException named in the message, or anywhere in that text when the message is
   * empty, becomes a connection error thrown before anything is logged.
   */
  public static void throwOnError(ConnectionConfig config, Responses.ErrorResponse response) throws ProtocolException {
    StringBuilder content = new StringBuilder();

    int code = response.getErrorCode();
    String message = response.getErrorMessage();
    for (int idx = 0; idx < response.getExceptionsCount(); idx++) {
      content.append(response.getExceptions(idx))
          .append("\n");
    }

    if (StringUtil.isNullOrEmpty(message) && content.indexOf("NoSuchConnectionException") != -1) {
      message = "NoSuchConnectionException";
    }

    if (StringUtil.containsText(message, "NoSuchConnectionException", true)) {
      RemoteSqlException ce = new RemoteSqlException(message);
      throw ExceptionWrapper.connectionError(ce);
    }

    // Any other error logs the joined exception texts when a connection is attached.
    if (config.connection != null) {
      config.connection.getLogger()
          .log(1, LogModule.PROTOCOL, content.toString());
    }

    // The thrown exception's own code is fixed at 0; the server's numeric code travels only as the
    // exception.code property, beside its SQL state in exception.server_sqlstate.
    throw ExceptionWrapper.serverError(new RemoteSqlException.Builder().setCategory(ErrorCategory.DATA_SOURCE)
        .setCode(0)
        .setMessage(message)
        .setProperty("exception.server_sqlstate", response.getSqlState())
        .setProperty("exception.code", StringUtil.toText(code))
        .build(), null);
  }

  /**
   * Translates between the ApachePhoenix display name and the server's schema name, with create
   * choosing the direction. With create true, "ApachePhoenix" becomes "" and any other non-empty
   * name becomes that schema's internal name, or an error if the schema isn't found. With create
   * false, "" becomes "ApachePhoenix". Every other input is returned unchanged.
   */
  public static String resolveSchemaName(PhoenixConnection connection, String schema, boolean create) throws ProtocolException {
    if (StringUtil.equalsIgnoreCase(schema, "ApachePhoenix") && create) {
      return "";
    } else if (StringUtil.equalsIgnoreCase(schema, "") && !create) {
      return "ApachePhoenix";
    } else if (!StringUtil.isNullOrEmpty(schema) && create) {
      SchemaInfo metadata = CatalogSupport.findSchema(connection, connection.getCatalog(), schema);
      if (metadata == null) {
        throw SqlExceptions.create(393220, ErrorCategory.METADATA,
            "Schema '{0}' does not exist.", new Object[] {
                schema
            });
      }
      return metadata.getAttribute("other:internalname");
    }
    return schema;
  }

  /**
   * Keys are upper-cased column names and values their ordinals; when two names differ only in
   * case, the later column's ordinal replaces the earlier one.
   */
  public static HashMap<String, Integer> columnIndexMap(Common.Signature signature) {
    HashMap mapping = new HashMap();
    for (Common.ColumnMetaData column : signature.getColumnsList()) {
      mapping.put(column.getColumnName()
          .toUpperCase(), column.getOrdinal());
    }
    return mapping;
  }

  /**
   * Passes isWrite false, so a lookup failure goes through ExceptionWrapper.wrap instead of
   * becoming the upsert-conversion error.
   */
  public static ColumnArray toColumnArray(PhoenixConnection connection, TableReference table) throws ProtocolException {
    return new ColumnArray(getColumnInfos(connection, table, false));
  }

  /**
   * The schema comes from the table reference, else the connection's schema, else "ApachePhoenix";
   * an unqualified table on a connection with no schema is looked up in ApachePhoenix.
   */
  public static ColumnInfo[] getColumnInfos(PhoenixConnection connection, TableReference table, boolean isWrite) throws ProtocolException {
    String schemaName = table.getSchema();
    if (StringUtil.isNullOrEmpty(schemaName)) {
      schemaName = StringUtil.isNullOrEmpty(connection.getSchema()) ? "ApachePhoenix" : connection.getSchema();
    }

    try {
      return connection.getColumns(connection.getCatalog(), schemaName, table.getName());
    } catch (Exception e) {
      // The write path replaces any lookup error with a fixed conversion-failure message.
      if (isWrite) {
        throw SqlExceptions.create(393220, ErrorCategory.SQL,
            "Conversion of insert/update statement to upsert failed.", new Object[0]);
      }
      throw ExceptionWrapper.wrap(e);
    }
  }


  /**
   * One NamedColumn per key column in schema order; toUpsertStatement puts these same objects at
   * the head of both the select list and the target columns.
   */
  private static ItemList<ColumnExpression> primaryKeyExpressions(ColumnInfo[] schema) {
    ItemList expressions = new ItemList();
    for (ColumnInfo info : schema) {
      if (info.isPrimaryKey()) {
        expressions.add(new NamedColumn(info.getName()));
      }
    }
    return expressions;
  }

  /**
   * A text literal is rewritten in place to a DATETIME value holding the toString of
   * DateValues.parse, so the caller's Literal object changes; any other expression is wrapped as
   * it is.
   */
  public static FunctionCall toTemporalCall(ColumnInfo column, Expression expression) throws ProtocolException {
    if (expression instanceof Literal && expression.isText()) {
      String literal = expression.getValue()
          .asString(null);
      // A literal with no string value is wrapped without rewriting.
      if (literal != null) {
        String iso = DateValues.parse(literal)
            .toString();
        ((Literal) expression).setValue(new SqlValue(SqlValueType.DATETIME, iso));
      }
    }

    ItemList args = new ItemList();
    args.add(expression);

    // 91 = DATE, 92 = TIME, anything else is treated as TIMESTAMP
    String command = "TO_TIMESTAMP";
    if (column.getDataType() == 91) {
      command = "TO_DATE";
    } else if (column.getDataType() == 92) {
      command = "TO_TIME";
    }
    return new FunctionCall(command, args);
  }

  /**
   * Applies toTemporalCall to each element of an ExpressionArray with the same column; any other
   * expression yields an empty array rather than a wrapped single value.
   */
  public static ExpressionArray toTemporalArgs(ColumnInfo column, Expression expression) throws ProtocolException {
    ItemList items = new ItemList();
    if (expression instanceof ExpressionArray) {
      Expression[] args = ((ExpressionArray) expression).getItems();
      for (Expression arg : args) {
        items.add(toTemporalCall(column, arg));
      }
    }
    return new ExpressionArray((Expression[]) items.toArray(new Expression[0]));
  }

  /**
   * Rewrites the column clause of a VALUES statement in place and returns the same object; null
   * input in either argument comes back unchanged. Entries whose column, found in columns by name,
   * has a different type from the temporal column passed in are wrapped in a conversion call.
   */
  public static ValuesStatement rewriteUpsertValues(ColumnInfo column, ValuesStatement parsed, ColumnArray columns) throws ProtocolException {
    if (parsed == null || columns == null) {
      return parsed;
    }

    ColumnClause clause = parsed.getColumnClause();
    ItemList columnNames = clause.getColumns();
    ItemList updated = new ItemList();
    for (ColumnExpression entry : (ItemList<ColumnExpression>) columnNames) {
      // Entries that aren't NamedColumn are left out of the rewritten list, not copied through.
      if (!(entry instanceof NamedColumn)) {
        continue;
      }

      ColumnInfo other = columns.findColumn(entry.getColumnName());
      if (needsTypeCoercion(column, other)) {
        updated.add(toTemporalCall(column, entry));
      } else {
        updated.add(entry);
      }
    }
    clause.setColumns(updated);
    return parsed;
  }

  /**
   * Returns the value on the operand's selected side, wrapped by toTemporalCall whenever that
   * side's column is known; a missing column gives the raw value, and neither side gives null.
   */
  public static Expression selectedExpression(Comparison.Operands selected) throws ProtocolException {
    if (selected.side == Comparison.Side.LEFT) {
      if (selected.leftColumn != null && selected.leftValue != null) {
        return toTemporalCall(selected.leftColumn, selected.leftValue);
      }
      return selected.leftValue;
    } else if (selected.side == Comparison.Side.RIGHT) {
      if (selected.rightColumn != null && selected.rightValue != null) {
        return toTemporalCall(selected.rightColumn, selected.rightValue);
      }
      return selected.rightValue;
    }
    return null;
  }

  /**
   * True only when column is temporal, other was found and their type codes differ: a temporal 93
   * column against a 12 column needs conversion, against another 93 it doesn't, and a null other
   * never does.
   */
  private static boolean needsTypeCoercion(ColumnInfo column, ColumnInfo other) {
    return isTemporalType(column.getDataType()) && other != null && column.getDataType() != other.getDataType();
  }

  /**
   * The three accepted codes are the two that toTemporalCall names plus 93, which it maps to
   * TO_TIMESTAMP.
   */
  public static boolean isTemporalType(int jdbcType) {
    return jdbcType == 92 || jdbcType == 91 || jdbcType == 93;
  }

  /**
   * True for any code outside the eight listed, so the -99 that sqlTypeCode returns for an empty
   * name counts as not numeric.
   */
  public static boolean isNotNumeric(int jdbcType) {
    return jdbcType != 4 && jdbcType != 3 && jdbcType != 8 && jdbcType != -5 && jdbcType != 6 && jdbcType != 5 && jdbcType != -6 && jdbcType != 2;
  }

  public static boolean isMutation(StatementType type) {
    return type == StatementType.INSERT || type == StatementType.UPSERT || type == StatementType.UPDATE || type == StatementType.DELETE;
  }

  /**
   * Compares ignoring case, returns false for an empty array, and throws NullPointerException when
   * values is null, since the for-each loop dereferences it.
   */
  public static boolean containsIgnoreCase(String[] values, String target) {
    for (String value : values) {
      if (StringUtil.equalsIgnoreCase(value, target)) {
        return true;
      }
    }
    return false;
  }

  /**
   * -99 marks a missing name. A trailing " ARRAY" is stripped so an array type reports its element
   * code: "VARCHAR ARRAY" is looked up as "VARCHAR". The check is case-sensitive, so "varchar
   * array" is passed whole.
   */
  public static int sqlTypeCode(String typeName) {
    if (StringUtil.isNullOrEmpty(typeName)) {
      return -99;
    }

    if (typeName.endsWith(" ARRAY")) {
      typeName = typeName.substring(0, typeName.length() - " ARRAY".length());
    }
    return TypeCodes.codeOf(typeName);
  }

  public static boolean isRetryEnabled(PhoenixConnection connection) {
    return connection.getBoolean("EnableRetry", false);
  }

  /**
   * Matching ignores case, and null or any unrecognised name falls back to Phoenix.
   */
  public static ConnectionConfig.Dialect productNameToEnum(String productName) {
    if (StringUtil.equalsIgnoreCase(productName, "CData")) {
      return ConnectionConfig.Dialect.CData;
    } else if (StringUtil.equalsIgnoreCase(productName, "Phoenix")) {
      return ConnectionConfig.Dialect.Phoenix;
    } else if (StringUtil.equalsIgnoreCase(productName, "PostgreSQL")) {
      return ConnectionConfig.Dialect.PostgreSQL;
    }
    return ConnectionConfig.Dialect.Phoenix;
  }

  public static boolean isCaseSensitive(PropertySource properties) {
    return StringUtil.parseBoolean(properties.getProperty("EnableCaseSensitivity"), false);
  }

  /**
   * With no parameters the SQL is returned untouched. Otherwise each parameter token is replaced
   * by "?": the text since the last mark is copied without the token, "?" is written, a space
   * follows when the source has whitespace right after the token, and the tokenizer is marked. The
   * unconsumed tail is appended at the end.
   */
  public static String inlineParameters(String sql, ItemList parameters) throws ProtocolException {
    SqlTokenizer tokenizer = new SqlTokenizer(sql);
    StringBuilder builder = new StringBuilder();
    if (parameters != null && parameters.size() > 0) {
      while (!tokenizer.atEnd()) {
        try {
          SqlToken token = tokenizer.next();
          if (token.isParameter()) {
            String placeholder = token.text;
            int length = token.text.length();
            String raw = tokenizer.pendingText();
            builder.append(raw.substring(0, raw.length() - length));

            if (!StringUtil.equalsIgnoreCase("?", placeholder)) {
              placeholder = "?";
            }
            builder.append(placeholder);
            if (builder.length() > 0 && tokenizer.position() < sql.length() && Character.isWhitespace(sql.charAt(tokenizer.position()))) {
              builder.append(" ");
            }
            tokenizer.mark();
          }
        } catch (Exception e) {
          // Tokenizer failures are wrapped with the CORE category.
          throw CoreErrors.wrap(e, ErrorCategory.CORE);
        }
      }

      builder.append(tokenizer.pendingText());
      return builder.toString();
    }
    return sql;
  }

  public static String extractBindNames(String sql, ArrayList<String> parameterNames) {
    if (parameterNames == null) {
      parameterNames = new ArrayList();
    }

    int idx = 0;
    int length = sql.length();
    StringBuilder transformed = new StringBuilder(length);
    while (idx < length) {
      char chr = sql.charAt(idx);
      // Single-quoted, double-quoted and backtick regions are copied verbatim up to their closing
      // quote, or to the end of the text if it never closes.
      if (chr == '\'') {
        transformed.append(chr);
        idx++;
        while (idx < length) {
          char current = sql.charAt(idx);
          transformed.append(current);
          if (current == '\'') {
            idx++;
            // a doubled quote is an escaped quote inside the literal
            if (idx < length && sql.charAt(idx) == '\'') {
              transformed.append('\'');
              idx++;
              continue;
            }
            break;
          }
          idx++;
        }
      } else if (chr == '\"') {
        transformed.append(chr);
        idx++;
        while (idx < length) {
          char current = sql.charAt(idx);
          transformed.append(current);
          if (current == '\"') {
            idx++;
            if (idx < length && sql.charAt(idx) == '\"') {
              transformed.append('\"');
              idx++;
              continue;
            }
            break;
          }
          idx++;
        }
      } else if (chr == '[') {
        transformed.append(chr);
        idx++;
        while (idx < length) {
          char current = sql.charAt(idx);
          transformed.append(current);
          idx++;
          if (current == ']') {
            break;
          }
        }
      } else if (chr == '`') {
        transformed.append(chr);
        idx++;
        while (idx < length) {
          char current = sql.charAt(idx);
          transformed.append(current);
          if (current == '`') {
            idx++;
            if (idx < length && sql.charAt(idx) == '`') {
              transformed.append('`');
              idx++;
              continue;
            }
            break;
          }
          idx++;
        }
      } else if (chr == '@' && idx + 1 < length) {
        char next = sql.charAt(idx + 1);
        // The previous character must not be part of an identifier, so text like user@host is left
        // alone; at index 0 the NUL character counts as no identifier.
        char prev = idx > 0 ? sql.charAt(idx - 1) : '\000';

        // a named parameter like @name is collected and replaced by '?'
        if (isIdentifierChar(next) && !isIdentifierChar(prev)) {
          int start = idx;
          idx++;
          while (idx < length && isIdentifierChar(sql.charAt(idx))) {
            idx++;
          }
          parameterNames.add(sql.substring(start, idx));
          transformed.append('?');
        } else {
          transformed.append(chr);
          idx++;
        }
      } else {
        transformed.append(chr);
        idx++;
      }
    }

    return transformed.toString();
  }

  /**
   * Accepts Unicode letters and digits plus underscore; '$' and '@' end a name.
   */
  private static boolean isIdentifierChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  /**
   * Each call creates its own SecureRandom; a count of 0 gives an empty array and a negative count
   * throws NegativeArraySizeException.
   */
  public static byte[] randomBytes(int count) {
    byte[] bytes = new byte[count];
    new java.security.SecureRandom().nextBytes(bytes);
    return bytes;
  }
}
