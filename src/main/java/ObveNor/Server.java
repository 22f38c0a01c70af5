/*
 * Runs a MySQL-protocol server configured from a properties file. The constructor sets up one
 * account, a file logger, the engine provider and the listening socket. run accepts sockets
 * forever and hands each to serve on a new thread. serve sends the handshake, completes the login
 * with at most one auth switch, opens the engine's connection for this session, and then reads
 * commands until COM_QUIT or the end of the stream. answer turns each ExecutionResult into OK,
 * result-set or ERR packets, numbered from the sequence it is given.
 */
package ObveNor;

import java.io.BufferedInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The MySQL-protocol server: started with the settings file, it serves each client connection on a
 * thread of its own, logging in through AuthenticationHandler and running SQL through the engine.
 */
public final class Server {
  final ServerConfig config = new ServerConfig();
  final ConnectionRegistry registry = new ConnectionRegistry();
  final SessionLogger logger;
  final EngineProvider engines;
  final ServerSocket socket;

  Server(Properties p) throws IOException {
    // Static field, so this setting is shared by the whole JVM rather than held by this server.
    ServerConfig.passwordScheme = p.getProperty("password.scheme");
    config.accounts = new UserAccounts();
    config.accounts.add(new UserAccount(p.getProperty("account.user"), p.getProperty("account.password")));
    FileLogger file = new FileLogger(null);
    file.setDirectoryPattern(p.getProperty("log.folder"));
    file.setEnabled(true);
    file.openLogFile();
    logger = new SessionLogger(file);
    engines = new CachedEngineProvider(new EngineConfig(p.getProperty("engine.url")), logger);
    // Allows a backlog of 50 pending connections. parseInt throws if the port setting is missing
    // or not a number.
    socket = new ServerSocket(Integer.parseInt(p.getProperty("port")), 50, InetAddress.getByName(p.getProperty("address")));
  }

  public static void main(String[] args) throws Exception {
    Properties p = new Properties();
    // args[0] names the properties file; without it, main fails before anything starts.
    try (Reader r = new FileReader(args[0])) {
      p.load(r);
    }
    Server server = new Server(p);
    server.logger.log(2, "server", "Listening on " + server.socket.getLocalSocketAddress() + ".");
    server.run();
  }

  void run() throws IOException {
    while (true) {
      Socket s = socket.accept();
      // One thread per client, with no cap on their number; each thread ends when serve returns.
      new Thread(() -> serve(s)).start();
    }
  }

  void serve(Socket s) {
    // Built before the try so that the catch can log it.
    String remote = s.getInetAddress().getHostAddress() + ":" + s.getPort();
    // The try-with-resources closes the socket on every way out of serve, the early returns
    // included.
    try (s) {
      InputStream in = new BufferedInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      AuthenticationHandler auth = new AuthenticationHandler(remote, config, registry);
      auth.setLogger(logger);
      out.write(auth.createHandshakePacket(0, PacketBuilder.maxPacketSize, false, false));
      // No SSL is offered, so a client asking for it gets the handshake's protocol error.
      byte[] reply = auth.handleHandshakeResponse(read(in), new SystemVariables(), () -> {
        throw new IllegalStateException("SSL is not offered");
      });
      // Only one switch round is run. If the state is still AuthSwitch afterwards, it is not
      // Authenticated, so that reply is sent and the session ends.
      if (auth.getState() == AuthState.AuthSwitch) {
        out.write(reply);
        reply = auth.handleAuthSwitch(read(in));
      }
      // A failed login still gets its reply packet written before the socket closes.
      if (auth.getState() != AuthState.Authenticated) {
        out.write(reply);
        return;
      }
      QueryEngine engine = engines.getEngine(auth.getUserName(), null, null, remote);
      try (Connection db = engine.connect()) {
        SessionConnection.current.set(db);
        if (!StringUtil.isNullOrEmpty(auth.getDatabase())) {
          // reply[3] is the sequence byte of the login's OK. The USE result replaces that OK under
          // the same number, and an unknown database turns it into ERR.
          reply = answer(reply[3], () -> use(auth.getDatabase()));
        }
        out.write(reply);
        // Commands follow only an OK: an ERR (the login's database missing) ends the session.
        for (byte[] p = reply[4] == 0 ? read(in) : null; p != null; p = read(in)) {
          CommandPacket cmd = CommandPacket.parse(p, MysqlCharset.DEFAULT);
          switch (cmd.getCommand()) {
            case 1: // COM_QUIT
              return;
            case 14: // COM_PING
              // Replies to a command start at sequence 1, because the command itself came as 0.
              out.write(PacketBuilder.createOkPacket((byte) 1, 0, 0, 0, "", false, MysqlCharset.DEFAULT));
              break;
            case 2: // COM_INIT_DB
              out.write(answer((byte) 1, () -> use(cmd.getArgument())));
              break;
            case 3: // COM_QUERY
              SqlTokenizer tokens = new SqlTokenizer(cmd.getArgument());
              // Only the first token is checked, case-insensitively. A USE goes to
              // UseDatabaseCommand with the next token as the name, and all other text goes to the
              // engine unchanged. Tokens are read inside the lambda, so a failure there comes back
              // as ERR.
              out.write(answer((byte) 1, () -> "USE".equalsIgnoreCase(tokens.next().text) ? use(tokens.nextRequired().text) : engine.execute(cmd.getArgument())));
              break;
            default:
              // Any other command is handed to UnsupportedStatement with its name as the statement
              // text. Whatever its execute returns or throws is then answered.
              UnsupportedStatement refused = new UnsupportedStatement();
              refused.statement = new SessionStatement.Text(cmd.getCommandName());
              out.write(answer((byte) 1, refused::execute));
          }
        }
      }
    } catch (Exception e) {
      // Any failure, socket errors included, is logged at level 0 with the client's address and
      // ends the session; the socket still closes.
      logger.log(0, remote, StringUtil.getMessage(e));
    }
  }

  /**
   * Switches the database through the session command. Both COM_INIT_DB and a USE query come here.
   */
  static ExecutionResult use(String database) throws Exception {
    UseDatabaseCommand command = new UseDatabaseCommand();
    command.request = new SessionCommand.Request(new SessionCommand.Named(database));
    return command.execute();
  }

  /**
   * Runs the command and gives the packets that answer it, from sequence number seq: rows as the
   * result-set header, the column packets, the rows and EOF; else OK with the count; a failure as
   * ERR with its message.
   */
  static byte[] answer(byte seq, Callable<ExecutionResult> command) {
    try {
      ExecutionResult r = command.call();
      try {
        if (r.rows == null) {
          // No result set means a count result, sent as OK with the number of rows changed.
          return PacketBuilder.createOkPacket(seq, r.count, 0, 0, "", false, MysqlCharset.DEFAULT);
        }
        ResultSetMetaData md = r.rows.getMetaData();
        FieldList fields = new FieldList();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          // Every column gets the same type code, 253. Each value is read below with getString, so
          // rows carry text whatever the database's column types are.
          fields.add(new FieldInfo(md.getTableName(i), md.getColumnLabel(i), 253, md.getColumnDisplaySize(i)));
        }
        PacketBuffer out = new PacketBuffer();
        // The header takes seq, and the field packets start at the next number. For example, with
        // seq 1 and 3 columns, the header is 1 and the fields are 2 to 4. The field EOF is 5 (the
        // +1 below), so rows start at 6.
        out.write(PacketBuilder.createResultSetHeaderPacket(new PacketBuffer(), seq++, fields.size(), null));
        out.write(PacketBuilder.createFieldPackets(seq, fields, false, MysqlCharset.DEFAULT, 0));
        seq += fields.size() + 1;
        while (r.rows.next()) {
          Object[] values = new Object[fields.size()];
          for (int i = 0; i < values.length; i++) {
            // JDBC columns count from 1 and the values array from 0. SQL NULL comes back as null
            // from getString.
            values[i] = r.rows.getString(i + 1);
          }
          PacketBuffer row = new PacketBuffer();
          PacketBuilder.writeRow(row, new RowData(fields, values, false), 0, MysqlCharset.DEFAULT);
          out.write(PacketBuilder.addPacketHeader(row, seq++));
        }
        // Takes the number after the last row. With no rows it directly follows the field EOF,
        // which is 6 in the example above.
        out.write(PacketBuilder.createEofPacket(new PacketBuffer(), seq, 0, 2, false));
        return out.toByteArray();
      } finally {
        // Closes the statement, and by JDBC with it its result set, even when building the packets
        // fails. That failure then becomes the ERR below.
        if (r.statement != null) {
          r.statement.close();
        }
      }
    } catch (Exception e) {
      // Packets built so far are dropped. seq keeps any increments made before the failure, so the
      // ERR may carry a later number than the one answer was given.
      return PacketBuilder.createErrorPacket(seq, ServerError.QUERY_ERROR.withMessage(StringUtil.getMessage(e)), MysqlCharset.DEFAULT);
    }
  }

  // A whole packet, its 4-byte header included; null at the end of the stream.
  static byte[] read(InputStream in) throws IOException {
    byte[] head = in.readNBytes(4);
    if (head.length < 4) {
      return null;
    }
    // The length is 3 bytes, little-endian, followed by the sequence byte. For example, header
    // bytes 05 00 00 01 mean a 5-byte payload with sequence 1.
    int length = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16;
    // The header stays at the front so callers read the sequence at index 3 and the payload from
    // index 4.
    byte[] packet = Arrays.copyOf(head, 4 + length);
    // A stream that ends partway through a packet also gives null, the same as a clean end.
    return in.readNBytes(packet, 4, length) < length ? null : packet;
  }
}
