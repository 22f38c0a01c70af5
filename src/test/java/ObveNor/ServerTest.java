/*
 * Runs the MySQL-protocol Server on a free loopback port over an in-memory H2 database in MySQL
 * mode, and talks to it through raw packets. Each test gets a new server and a database name made
 * unique by System.nanoTime. The server thread is a daemon, stop closes its listening socket, and
 * any exception run throws after that is ignored. login, send and answer turn packet exchanges
 * into short strings that the tests compare; the last test checks the SQL built by
 * SystemQueryProvider directly against H2.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
  @TempDir
  Path logs;
  Server server;
  Socket socket;
  InputStream in;

  @BeforeEach
  void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("address", "127.0.0.1");
    p.setProperty("port", "0");
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and
    // DATABASE_TO_LOWER makes unquoted names lower case, which is why the errors quote "u" and
    // "nope".
    p.setProperty("engine.url", "jdbc:h2:mem:t" + System.nanoTime() + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
    p.setProperty("account.user", "bob");
    // The stored password is the hex of SHA-1 applied twice to pw.
    p.setProperty("account.password", HexFormat.of().formatHex(ScrambleVerifier.sha1(ScrambleVerifier.sha1("pw".getBytes()))));
    p.setProperty("password.scheme", "native");
    p.setProperty("log.folder", logs.toString());
    server = new Server(p);
    Thread t = new Thread(() -> {
      try {
        server.run();
      } catch (Exception closed) {
      }
    });
    t.setDaemon(true);
    t.start();
  }

  @AfterEach
  void stop() throws Exception {
    server.socket.close();
  }

  /**
   * Reads the greeting to get the scramble, answers it with the password, and returns the reply to
   * the login packet. Each call replaces socket and in.
   */
  String login(String user, String pw, String db) throws Exception {
    socket = new Socket("127.0.0.1", server.socket.getLocalPort());
    in = socket.getInputStream();
    byte[] scramble = MysqlProtocolTest.scramble(Server.read(in));
    byte[] answer = MysqlProtocolTest.answer(scramble, pw);
    socket.getOutputStream().write(MysqlProtocolTest.login(MysqlProtocolTest.FLAGS, 45, user, answer, db, "mysql_native_password"));
    return answer();
  }

  String send(int command, String arg) throws Exception {
    socket.getOutputStream().write(MysqlProtocolTest.commandPacket(command, arg));
    return answer();
  }

  // OK n, ERR message, or a result set as "col,col|val,val|..."
  String answer() throws Exception {
    // Packets come back with their 4-byte header, so the payload starts at index 4; null means the
    // server closed the socket.
    byte[] p = Server.read(in);
    if (p == null) {
      return "closed";
    }
    if (p[4] == 0 || p[4] == -1) {
      // The OK count is the single byte at index 5, which holds for counts under 251. The ERR text
      // starts at 13, after the header, the marker, the 2-byte code, '#' and the 5-character SQL
      // state.
      return p[4] == 0 ? "OK " + p[5] : "ERR " + new String(p, 13, p.length - 13, StandardCharsets.UTF_8);
    }
    StringBuilder sb = new StringBuilder();
    // Otherwise the first byte is the column count; each column definition skips catalog, schema,
    // table and original table before reading the column name.
    for (int i = 0; i < p[4]; i++) {
      PacketReader r = MysqlProtocolTest.payload(Server.read(in), i + 2);
      for (int j = 0; j < 4; j++) {
        PacketBuilder.readLengthEncodedString(r, StandardCharsets.UTF_8);
      }
      sb.append(i == 0 ? "" : ",").append(PacketBuilder.readLengthEncodedString(r, StandardCharsets.UTF_8));
    }
    // An EOF packet (-2, that is 0xFE) ends the column definitions, and another one ends the rows.
    assertEquals(-2, Server.read(in)[4]);
    while ((p = Server.read(in))[4] != -2) {
      PacketReader r = new PacketReader(p);
      r.readLength();
      r.readByte();
      sb.append('|').append(PacketBuilder.readLengthEncodedString(r, StandardCharsets.UTF_8));
      while (r.hasRemaining()) {
        sb.append(',').append(PacketBuilder.readLengthEncodedString(r, StandardCharsets.UTF_8));
      }
    }
    return sb.toString();
  }

  @Test
  void runsSqlAnswersPingAndRefusesTheRest() throws Exception {
    // The commands used are 3 (COM_QUERY), 14 (COM_PING), 22 (COM_STMT_PREPARE, refused) and 1
    // (COM_QUIT, after which the socket is closed).
    assertEquals("OK 0", login("bob", "pw", ""));
    assertEquals("OK 0", send(3, "CREATE TABLE t(id INT, name VARCHAR(20))"));
    assertEquals("OK 2", send(3, "INSERT INTO t VALUES (1,'a'),(2,'b')"));
    assertEquals("id,name|1,a|2,b", send(3, "SELECT * FROM t"));
    assertTrue(send(3, "SELEC 1").startsWith("ERR Syntax error in SQL statement"));
    assertEquals("n|2", send(3, "SELECT COUNT(*) AS n FROM t"));
    assertEquals("OK 0", send(14, ""));
    assertEquals("ERR The SQL statement 'COM_STMT_PREPARE' is not supported.", send(22, "SELECT 1"));
    assertEquals("closed", send(1, ""));
    // The only log file names the client's port.
    String log = Files.readString(Files.list(logs).findFirst().get());
    assertTrue(log.contains("User bob connected from 127.0.0.1:" + socket.getLocalPort() + "."), log);
  }

  @Test
  void switchesDatabaseByInitDbUseAndLogin() throws Exception {
    // The database can be switched by COM_INIT_DB (2), by USE in either case, or at login; an
    // unknown name fails each way, and at login it also ends the session.
    login("bob", "pw", "");
    assertEquals("OK 0", send(3, "CREATE SCHEMA s2"));
    assertEquals("OK 0", send(2, "s2"));
    send(3, "CREATE TABLE u(x INT)");
    send(3, "INSERT INTO u VALUES (7)");
    assertEquals("OK 0", send(3, "use public"));
    assertTrue(send(3, "SELECT * FROM u").startsWith("ERR Table \"u\" not found"));
    assertEquals("OK 0", send(3, "USE s2"));
    assertEquals("x|7", send(3, "SELECT * FROM u"));
    assertTrue(send(3, "USE nope").startsWith("ERR Schema \"nope\" not found"));
    assertTrue(send(2, "nope").startsWith("ERR Schema \"nope\" not found"));

    assertEquals("OK 0", login("bob", "pw", "s2"));
    assertEquals("x|7", send(3, "SELECT * FROM u"));
    assertTrue(login("bob", "pw", "nope").startsWith("ERR Schema \"nope\" not found"));
    assertEquals("closed", answer());
  }

  @Test
  void wrongPasswordIsDeniedAndEndsTheSession() throws Exception {
    assertEquals("ERR Access denied for user 'bob'@'127.0.0.1'. Invalid username or password.", login("bob", "no", ""));
    assertEquals("closed", answer());
    // The failed login is counted against the client's address.
    assertEquals(1, server.registry.failedLogins.get("127.0.0.1"));
  }

  @Test
  void systemQueriesGiveTheirSql() throws Exception {
    // The table types are quoted into an IN list with the embedded quote doubled; the views query
    // has no filter, and a query with its own WHERE gives null.
    SystemQueryProvider q = new SystemQueryProvider(new SourceConnection(List.of("TABLE", "O'K"), List.of()));
    assertEquals("SELECT Id, TableName, CatalogName, SchemaName FROM asys_tables WHERE TableType IN ('TABLE', 'O''K')",
        q.getQuery("select * from asys_tables"));
    assertEquals("SELECT Id, TableName, CatalogName, SchemaName FROM asys_tables ", q.getQuery("SELECT * FROM ASYS_VIEWS"));
    assertTrue(q.getQuery("SELECT * FROM ASYS_FOREIGNKEYS").endsWith("FROM asys_foreignkeys"));
    assertNull(q.getQuery("SELECT * FROM ASYS_TABLES WHERE 1=1"));

    // Constraint columns join their constraint by ConstraintId, for tables and for views.
    try (Connection db = DriverManager.getConnection("jdbc:h2:mem:"); Statement st = db.createStatement()) {
      st.execute("CREATE TABLE asys_tables(Id INT, TableType VARCHAR(9)); INSERT INTO asys_tables VALUES (1, 'TABLE'), (2, 'VIEW');"
          + "CREATE TABLE asys_constraints(Id INT, TableName INT); INSERT INTO asys_constraints VALUES (10, 1), (20, 2);"
          + "CREATE TABLE asys_constraintcolumns(Id INT, ConstraintId INT, ColumnId INT); INSERT INTO asys_constraintcolumns VALUES (1, 10, 5), (2, 20, 6)");
      // The empty kind builds the table query and VIEW builds the view query; each must return
      // only its own row, with ColumnId 5 for the TABLE and 6 for the VIEW.
      for (String kind : new String[] {"", "VIEW"}) {
        ResultSet rs = st.executeQuery(q.getQuery("SELECT * FROM ASYS_" + kind + "CONSTRAINTCOLUMNS"));
        assertTrue(rs.next());
        assertEquals(kind.isEmpty() ? 5 : 6, rs.getInt(2));
        assertFalse(rs.next());
      }
    }
  }
}
