/*
 * Holds a client's side of a Phoenix query server connection: case-insensitive properties copied
 * at construction, a config built from them and the URL, metadata, a statement manager, catalog
 * and first processing stage. Metadata requests go through query, which sends an Avatica protobuf
 * request, unwraps the result-set response and turns I/O failures into ProtocolExceptions.
 * getColumns builds a columns request on that path and reads each returned row by column label.
 */
package ObveNor;

import com.google.protobuf.Message;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.apache.calcite.avatica.proto.Common;
import org.apache.calcite.avatica.proto.Requests;
import org.apache.calcite.avatica.proto.Responses;

/**
 * A client connection to a Phoenix query server: its properties (names in any case), catalog and
 * schema, what it learned of the server, its log and its chain of processing stages.
 */
public class PhoenixConnection implements PropertySource {
  private static final Logger LOG = Logger.getLogger(PhoenixConnection.class.getName());
  /**
   * Keys ignore case: "url" and "URL" find the same entry, and a later key differing only in case
   * replaces the earlier value.
   */
  final TreeMap<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  public final ConnectionConfig config;
  private final ConnectionMetaData metaData = new ConnectionMetaData();
  private final StatementManager sqlContext = new StatementManager();
  public String catalog;
  public ProcessStage firstStage;

  public PhoenixConnection(String url, Map<String, String> properties) {
    // Properties are copied before ConnectionConfig receives this connection, so they are in place
    // if it reads them.
    this.properties.putAll(properties);
    config = new ConnectionConfig(this, url);
  }

  public String getProperty(String name) {
    return properties.get(name);
  }

  public boolean getBoolean(String name, boolean fallback) {
    return StringUtil.parseBoolean(getProperty(name), fallback);
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return config.schema;
  }

  public ConnectionMetaData getMetaData() {
    return metaData;
  }

  public StatementManager getSqlContext() {
    return sqlContext;
  }

  public ProcessStage getFirstStage() {
    return firstStage;
  }

  public String getUserAgent() {
    return "ObveNor Phoenix client";
  }

  /**
   * The connection is its own logger, through log.
   */
  public PhoenixConnection getLogger() {
    return this;
  }

  public void log(int level, Object module, String message) {
    // Levels above 1 log at FINE, 1 and below at INFO; module and message fill the {0} and {1}
    // placeholders.
    LOG.log(level > 1 ? Level.FINE : Level.INFO, "[{0}] {1}", new Object[] {module, message});
  }

  Responses.ResultSetResponse query(Message request) throws ProtocolException {
    try {
      return RemoteCalls.unwrap(RemoteCalls.RESULT_SET_RESPONSE, MetadataUtil.buildMessage(config, request, false));
    } catch (java.io.IOException e) {
      throw ExceptionWrapper.wrap(e);
    }
  }

  // Column names, JDBC types, and keys as the server's KEY_SEQ marks them (Phoenix reports it).
  public ColumnInfo[] getColumns(String catalog, String schema, String table) throws ProtocolException {
    // Schema and table are sent as patterns flagged as present; the schema name first goes through
    // MetadataUtil.resolveSchemaName.
    Requests.ColumnsRequest.Builder request = Requests.ColumnsRequest.newBuilder().setConnectionId(config.connectionId)
        .setSchemaPattern(MetadataUtil.resolveSchemaName(this, schema, true)).setHasSchemaPattern(true)
        .setTableNamePattern(table).setHasTableNamePattern(true);
    // With a null catalog none is sent, leaving it unset in the request.
    if (catalog != null) {
      request.setCatalog(catalog).setHasCatalog(true);
    }
    Responses.ResultSetResponse result = query(request.build());
    // Maps column labels to positions from the response signature, so rows are read by name rather
    // than fixed index.
    HashMap<String, Integer> columnIndexes = MetadataUtil.columnIndexMap(result.getSignature());
    ArrayList<ColumnInfo> columns = new ArrayList<>();
    // Only the first frame's rows are read.
    for (Common.Row row : result.getFirstFrame().getRowsList()) {
      // A column counts as a key when its KEY_SEQ value is not null; DATA_TYPE arrives as a number
      // and is cast to int.
      columns.add(new ColumnInfo(row.getValue(columnIndexes.get("COLUMN_NAME")).getScalarValue().getStringValue(),
          (int) row.getValue(columnIndexes.get("DATA_TYPE")).getScalarValue().getNumberValue(),
          !row.getValue(columnIndexes.get("KEY_SEQ")).getScalarValue().getNull()));
    }
    return columns.toArray(new ColumnInfo[0]);
  }
}
