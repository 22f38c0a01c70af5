/*
 * Tests the Phoenix client layer against a local Avatica HTTP server that is started once for the
 * whole class. The layer covers connections opened through PhoenixConnection, statements, frames,
 * transactions and schema lookups run through MetadataUtil, and the rewriting of INSERT and UPDATE
 * into UPSERT. start creates table T, keyed on (K1, K2), and schema S1, and the tests that connect
 * share both. The row counts in statementsFramesAndTransactions therefore hold only while no other
 * test writes to T. A separate JDK HttpServer records the headers and cookies that RequestState
 * sends.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.calcite.avatica.proto.Common;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PhoenixClientTest {
  /**
   * Shared by the connecting tests; it is started on port 0 so a free port is chosen, and open
   * reads that port back through getPort.
   */
  static org.apache.calcite.avatica.server.HttpServer server;

  @BeforeAll
  static void start() throws Exception {
    server = PhoenixStandIn.start(0);
    // The fixtures are created through a connection as user SA, the same user the tests log in
    // with.
    ConnectionConfig c = open(Map.of("user", "SA"));
    run(c, "CREATE TABLE T(K1 INT, K2 INT, A VARCHAR(9), D DATE, PRIMARY KEY (K1, K2))");
    run(c, "CREATE SCHEMA S1");
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /**
   * Properties are sent only when there are any, so open(Map.of()) leaves the server side
   * unconfigured and lets a test change the config before sending them itself.
   */
  static ConnectionConfig open(Map<String, String> properties) throws Exception {
    ConnectionConfig config = new PhoenixConnection("http://127.0.0.1:" + server.getPort(), properties).config;
    if (!properties.isEmpty()) {
      MetadataUtil.sendConnectionProperties(config);
    }
    return config;
  }

  /**
   * Each call creates a new statement and returns only the rows of the first frame of the first
   * result, which is enough for the small results read here.
   */
  static List<Common.Row> run(ConnectionConfig config, String sql) throws Exception {
    return MetadataUtil.executeQuery(config, sql, null, MetadataUtil.createStatement(config)).getResults(0).getFirstFrame().getRowsList();
  }

  /**
   * Reads the number in column 0 of row 0 of the COUNT(*) result.
   */
  static long count(ConnectionConfig c) throws Exception {
    return run(c, "SELECT COUNT(*) FROM T").get(0).getValue(0).getScalarValue().getNumberValue();
  }

  @Test
  void openResolvesTheProductNameUnlessSet() throws Exception {
    ConnectionConfig c = open(Map.of());
    // The dialect is set to CData before sending, but readProductName reads the server's metadata
    // directly, so the assertion tests the name mapping and not this field.
    c.connectionProperties.put("user", "SA");
    c.dialect = ConnectionConfig.Dialect.CData;
    MetadataUtil.sendConnectionProperties(c);
    // the stand-in calls itself H2, which maps to Phoenix
    assertEquals(ConnectionConfig.Dialect.Phoenix, MetadataUtil.readProductName(c.connection.getMetaData()));
    // A DatabaseProductName property overrides the detected name, so postgresql yields the
    // PostgreSQL dialect on the returned config.
    assertEquals(ConnectionConfig.Dialect.PostgreSQL, open(Map.of("user", "SA", "DatabaseProductName", "postgresql")).dialect);
    // An unknown user fails while the properties are sent, and the server's message is carried
    // inside the ProtocolException.
    ProtocolException e = assertThrows(ProtocolException.class, () -> open(Map.of("user", "NOBODY")));
    assertTrue(e.getMessage().contains("Wrong user name or password"), e.getMessage());
  }

  @Test
  void statementsFramesAndTransactions() throws Exception {
    ConnectionConfig c = open(Map.of("user", "SA"));
    // With autocommit off, the commit keeps the first three rows and the rollback discards only
    // row (2, 1), so the count goes from 4 back to 3.
    run(c, "SET AUTOCOMMIT FALSE");
    run(c, "INSERT INTO T VALUES (1, 1, 'a', NULL), (1, 2, 'b', NULL), (1, 3, 'c', NULL)");
    MetadataUtil.commit(c);
    run(c, "INSERT INTO T VALUES (2, 1, 'd', NULL)");
    assertEquals(4, count(c));
    MetadataUtil.rollback(c);
    assertEquals(3, count(c));

    // With a frame size of 2, the three rows ordered by K2 come back as a first frame of 2 rows
    // and a second, final frame that holds 'c', the row with K2 = 3.
    c.frameSize = 2;
    int id = MetadataUtil.createStatement(c);
    Common.Frame first = MetadataUtil.executeQuery(c, "SELECT A FROM T ORDER BY K2", null, id).getResults(0).getFirstFrame();
    assertEquals(2, first.getRowsCount());
    Common.Frame rest = MetadataUtil.fetchFrame(c, null, id);
    assertTrue(rest.getDone());
    assertEquals("c", rest.getRows(0).getValue(0).getScalarValue().getStringValue());
    // The statement is closed before the connection that owns it.
    MetadataUtil.closeStatementById(c, id);
    MetadataUtil.closeConnection(c);
  }

  @Test
  void schemas() throws Exception {
    // The schema is given in lower case; the new table X is then found under S1, which shows that
    // useSchema resolved s1 to the stored name.
    ConnectionConfig c = open(Map.of("user", "SA", "Schema", "s1"));
    MetadataUtil.useSchema(c);
    run(c, "CREATE TABLE X(N INT)");
    assertEquals(1, c.connection.getColumns(null, "S1", "X").length);
    // With the third argument true, s1 resolves to S1 and ApachePhoenix resolves to an empty
    // schema; with false, an empty name resolves to ApachePhoenix.
    assertEquals("S1", MetadataUtil.resolveSchemaName(c.connection, "s1", true));
    assertEquals("", MetadataUtil.resolveSchemaName(c.connection, "ApachePhoenix", true));
    assertEquals("ApachePhoenix", MetadataUtil.resolveSchemaName(c.connection, "", false));
    c.schema = "NOPE";
    // An unknown schema fails in both useSchema and resolveSchemaName, each with its own message.
    assertTrue(assertThrows(ProtocolException.class, () -> MetadataUtil.useSchema(c)).getMessage().startsWith("Could not find schema 'NOPE'."));
    assertEquals("Schema 'NOPE' does not exist.", assertThrows(ProtocolException.class, () -> MetadataUtil.resolveSchemaName(c.connection, "NOPE", true)).getMessage());
  }

  @Test
  void serverErrorsAndLostConnections() throws Exception {
    ConnectionConfig c = open(Map.of("user", "SA", "Schema", "S1"));
    run(c, "CREATE TABLE L(N INT)");
    run(c, "INSERT INTO L VALUES (1), (2)");
    // the server no longer knows the connection: it is reopened in S1 and the call sent again
    c.connectionId = UUID.randomUUID().toString();
    int id = MetadataUtil.createStatement(c);
    assertEquals(2, MetadataUtil.executeQuery(c, "SELECT N FROM L", null, id).getResults(0).getFirstFrame().getRowsCount());
    // After the second unknown id, the error that comes back is the missing table NOPE.
    c.connectionId = UUID.randomUUID().toString();
    ProtocolException e = assertThrows(ProtocolException.class, () -> MetadataUtil.executeQuery(c, "SELECT * FROM NOPE", null, id));
    assertTrue(e.getMessage().contains("Table \"NOPE\" not found"), e.getMessage());
    // A timeout of -5 is refused with a message that states the rule.
    e = assertThrows(ProtocolException.class, () -> MetadataUtil.executeQueryAt(c, "SELECT 1", null, 0, -5));
    assertEquals("Timeout must be a positive integer.", e.getMessage());
  }

  /**
   * Wraps text as a STRING literal, the form used here for every inserted or assigned value.
   */
  static Expression text(String s) {
    return new Literal(new SqlValue(SqlValueType.STRING, s));
  }

  /**
   * Uses the column name for ColumnExpression items and the function name for anything else; an
   * item that is neither would fail the cast.
   */
  static List<String> names(ItemList<?> columns) {
    List<String> out = new ArrayList<>();
    columns.forEach(x -> out.add(x instanceof ColumnExpression ? ((ColumnExpression) x).getColumnName() : ((FunctionCall) x).name));
    return out;
  }

  @Test
  void insertAndUpdateBecomeUpserts() throws Exception {
    PhoenixConnection conn = open(Map.of("user", "SA")).connection;
    // T is looked up in schema PUBLIC.
    conn.config.schema = "PUBLIC";
    InsertStatement insert = new InsertStatement();
    insert.setTable(TableReference.builder(null, null, "T").build());
    // The row has five values, but the upsert lists only T's columns K1, K2, A and D.
    insert.getRows().add(new Expression[] {text("1"), text("2"), text("x"), text("2024-01-02"), text("extra")});
    SqlStatement upsert = MetadataUtil.toUpsertStatement(conn, insert);
    assertEquals(List.of("K1", "K2", "A", "D"), names(upsert.getColumns()));

    UpdateStatement update = new UpdateStatement();
    update.setTable(insert.getTable());
    // The UPDATE becomes an UPSERT whose columns are the key columns K1 and K2 followed by the
    // assigned columns, spelled as given; its query selects the keys, then the literal y as a
    // ValueColumn, then a TO_DATE call.
    update.getColumns().add(new NamedColumn("a", text("y")));
    update.getColumns().add(new NamedColumn("d", text("2024-1-2")));
    upsert = MetadataUtil.toUpsertStatement(conn, update);
    assertEquals(List.of("K1", "K2", "a", "d"), names(upsert.getColumns()));
    ItemList<?> selected = ((UpsertStatement) upsert).getQuery().getColumns();
    assertEquals(Arrays.asList("K1", "K2", null, "TO_DATE"), names(selected));
    assertEquals("y", ((ValueColumn) selected.get(2)).getExpression().getValue().asString(null));
    // The date text 2024-1-2 is padded to 2024-01-02 before it is passed to TO_DATE.
    assertEquals("2024-01-02", ((FunctionCall) selected.get(3)).args.get(0).getValue().asString(null));

    // Assigning key column K2 is refused.
    update.getColumns().add(new NamedColumn("K2", text("5")));
    assertEquals("Key 'K2' cannot be updated.", assertThrows(ProtocolException.class, () -> MetadataUtil.toUpsertStatement(conn, update)).getMessage());
    // toTemporalCall picks TO_TIME for type code 92 and TO_TIMESTAMP for 93.
    assertEquals("TO_TIME", MetadataUtil.toTemporalCall(new ColumnInfo("t", 92, false), text("10:00:00")).name);
    assertEquals("TO_TIMESTAMP", MetadataUtil.toTemporalCall(new ColumnInfo("t", 93, false), text("2024-01-02 10:00:00")).name);
  }

  @Test
  void offlineRewrites() throws Exception {
    // Both the named marker @a and the plain ? become ?, the quoted '@x' is kept, and the double
    // space before AND comes back as one.
    ItemList<Object> two = new ItemList<>();
    two.add(1);
    two.add(2);
    assertEquals("SELECT * FROM t WHERE a = ? AND b = ? AND c = '@x'", MetadataUtil.inlineParameters("SELECT * FROM t WHERE a = @a AND b = ?  AND c = '@x'", two));
    // With null parameters, the text comes back unchanged.
    assertEquals("SELECT @a", MetadataUtil.inlineParameters("SELECT @a", null));
    ArrayList<String> bound = new ArrayList<>();
    // Only the bare @a is replaced and recorded; markers inside single quotes, brackets, backticks
    // or double quotes, and x@y after an identifier character, are left alone.
    assertEquals("SELECT ?, '@b', [@c], `@d`, \"@e\", x@y", MetadataUtil.extractBindNames("SELECT @a, '@b', [@c], `@d`, \"@e\", x@y", bound));
    assertEquals(List.of("@a"), bound);
    // An empty type name gives -99.
    assertEquals(4, MetadataUtil.sqlTypeCode("INTEGER ARRAY"));
    assertEquals(-99, MetadataUtil.sqlTypeCode(""));
    Common.Signature signature = Common.Signature.newBuilder()
        .addColumns(Common.ColumnMetaData.newBuilder().setColumnName("id").setOrdinal(0))
        .addColumns(Common.ColumnMetaData.newBuilder().setColumnName("Name").setOrdinal(1)).build();
    // Column names are upper-cased and mapped to their ordinals.
    assertEquals(Map.of("ID", 0, "NAME", 1), MetadataUtil.columnIndexMap(signature));
    assertEquals(ConnectionConfig.Dialect.CData, MetadataUtil.productNameToEnum("cdata"));
  }

  @Test
  void requestHeadersAndCookies() throws Exception {
    List<String> heard = new ArrayList<>();
    // Records the X-Trace, Cookie and Authorization headers of each request, and answers with an
    // empty 200 response that sets a cookie with a negative Max-Age.
    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    http.createContext("/", x -> {
      heard.add(x.getRequestHeaders().getFirst("X-Trace") + " " + x.getRequestHeaders().getFirst("Cookie") + " " + x.getRequestHeaders().getFirst("Authorization"));
      x.getResponseHeaders().add("Set-Cookie", "sid=abc; Max-Age=-5");
      x.sendResponseHeaders(200, -1);
      x.close();
    });
    http.start();
    try {
      ConnectionConfig c = new PhoenixConnection("http://127.0.0.1:" + http.getAddress().getPort(), Map.of("User", "u", "Password", "")).config;
      c.trackCookies = true;
      // The Header:X-Trace entry is sent as an X-Trace: t1 request header.
      Hashtable<String, String> properties = new Hashtable<>(Map.of("Header:X-Trace", "t1", "header:", "x", "X-Other", "y"));
      // Two requests are sent. The first carries no cookie; because trackCookies is on, the second
      // sends back the sid=abc cookie set by the first response. Both carry the same Basic
      // Authorization value.
      for (int i = 0; i < 2; i++) {
        RequestState state = new RequestState(new byte[0], properties, false, false, false);
        state.setConfig(c);
        state.execute();
      }
      assertEquals(List.of("t1 null Basic dTo=", "t1 sid=abc Basic dTo="), heard);
      // The negative Max-Age is stored as Integer.MAX_VALUE, so the cookie is kept rather than
      // dropped.
      assertEquals(Integer.MAX_VALUE, c.getCookies().get(0).lifetime.maxAge);
    } finally {
      http.stop(0);
    }
  }
}
