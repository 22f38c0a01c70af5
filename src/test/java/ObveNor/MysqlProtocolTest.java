/*
 * Drives AuthenticationHandler through the MySQL handshake: native password login, a switch away
 * from caching_sha2_password, clear-text password, denied logins and malformed handshakes. It also
 * checks CommandPacket parsing and the packets, rows and length-encoded strings that PacketBuilder
 * writes. start() builds a fresh handler with one account, "bob" with password "pw". It records
 * failed logins, log lines and listener calls into log and reads the 20-byte scramble out of the
 * handshake, so each login must follow a start().
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.Test;

class MysqlProtocolTest {
  static final Charset UTF8 = StandardCharsets.UTF_8;
  /**
   * The client capabilities are plugin auth (0x80000), secure connection (0x8000), protocol 4.1
   * (512) and connect-with-database (8).
   */
  static final int FLAGS = 0x80000 | 0x8000 | 512 | 8;
  final List<String> log = new ArrayList<>();
  AuthenticationHandler auth;
  byte[] scramble;

  /**
   * The native password token is SHA1(pw) XOR SHA1(scramble followed by SHA1(SHA1(pw))), one byte
   * at a time over 20 bytes.
   */
  static byte[] answer(byte[] scramble, String pw) throws Exception {
    byte[] s1 = ScrambleVerifier.sha1(pw.getBytes(UTF8));
    byte[] x = ScrambleVerifier.sha1(scramble, ScrambleVerifier.sha1(s1));
    for (int i = 0; i < 20; i++) {
      x[i] ^= s1[i];
    }
    return x;
  }

  static byte[] packet(int seq, PacketBuffer payload) throws Exception {
    return PacketBuilder.addPacketHeader(payload, (byte) seq);
  }

  void start() throws Exception {
    ServerConfig config = new ServerConfig();
    config.accounts = new UserAccounts();
    byte[] stage2 = ScrambleVerifier.sha1(ScrambleVerifier.sha1("pw".getBytes(UTF8)));
    // Stores the account as "*" plus the hex of the double SHA1, the form the token is checked
    // against.
    config.accounts.add(new UserAccount("bob", "*" + HexFormat.of().formatHex(stage2)));
    auth = new AuthenticationHandler("10.0.0.5:4000", config, new ConnectionRegistry() {
      void recordFailedLogin(String host) {
        log.add("failed " + host);
      }
    });
    auth.setLogger(new SessionLogger(null) {
      void log(int level, String source, String message) {
        log.add(level + " " + message);
      }
    });
    auth.setListener((protocol, user) -> log.add("listener " + protocol + " " + user));
    scramble = scramble(auth.createHandshakePacket(0, 1 << 24, false, false));
  }

  /**
   * The scramble's first 8 bytes follow the 4-byte header, the protocol byte, the version and its
   * NUL, and the 4-byte thread id: 10 + version length. The last 12 follow 27 more bytes: 8
   * scramble, 1 filler, 2+1+2+2 capability, charset and status bytes, 1 auth length and 10
   * reserved.
   */
  static byte[] scramble(byte[] handshake) {
    byte[] scramble = new byte[20];
    int p1 = 10 + SystemVariables.SERVER_VERSION.length();
    System.arraycopy(handshake, p1, scramble, 0, 8);
    System.arraycopy(handshake, p1 + 27, scramble, 8, 12);
    return scramble;
  }

  /**
   * Writes the login body: capabilities, max packet 1000000, charset, 23 zero bytes, NUL-ended
   * user, one length byte with the auth answer, then NUL-ended database and plugin name. It is
   * sent as sequence 1.
   */
  static byte[] login(int flags, int charset, String user, byte[] answer, String db, String plugin) throws Exception {
    PacketBuffer b = new PacketBuffer();
    b.writeInt(flags);
    b.writeInt(1000000);
    b.writeByte(charset);
    b.write(new byte[23]);
    PacketBuilder.writeNullTerminatedString(b, user, UTF8);
    b.writeByte(answer.length);
    b.write(answer);
    PacketBuilder.writeNullTerminatedString(b, db, UTF8);
    PacketBuilder.writeNullTerminatedString(b, plugin, UTF8);
    return packet(1, b);
  }

  static void assertError(byte[] p, int code, String text) {
    // After the 4-byte header, byte 4 is the error marker and bytes 5 and 6 hold the code
    // little-endian. The text starts at byte 7 with "#" and the SQL state.
    assertEquals(code, (p[5] & 0xFF) | (p[6] & 0xFF) << 8);
    assertTrue(new String(p, 7, p.length - 7, UTF8).startsWith(text), new String(p, UTF8));
  }

  @Test
  void logsInWithNativePasswordOrAfterSwitch() throws Exception {
    start();
    SystemVariables vars = new SystemVariables();
    byte[] ok = auth.handleHandshakeResponse(login(FLAGS, 45, "bob", answer(scramble, "pw"), "shop", "mysql_native_password"), vars, null);
    // Bytes 3 and 4 are sequence 2 and the OK marker 0.
    assertArrayEquals(new byte[] {2, 0}, Arrays.copyOfRange(ok, 3, 5));
    assertEquals(AuthState.Authenticated, auth.getState());
    assertEquals("bob shop", auth.getUserName() + " " + auth.getDatabase());
    assertEquals(1000000, vars.getInt(SystemVariables.MAX_ALLOWED_PACKET, 0));
    assertTrue(log.contains("2 User bob connected from 10.0.0.5:4000."));

    start();
    // The caching_sha2_password request gets a 0xFE switch to mysql_native_password with the same
    // scramble. The answer goes as sequence 3 and OK comes back as sequence 4.
    byte[] sw = auth.handleHandshakeResponse(login(FLAGS, 33, "bob", new byte[32], "shop", "caching_sha2_password"), vars, null);
    PacketReader r = payload(sw, 2);
    assertEquals(0xFE, r.readByte());
    assertEquals("mysql_native_password", PacketBuilder.readTerminatedString(r, UTF8, 1));
    assertArrayEquals(scramble, r.readBytes(20));
    PacketBuffer b = new PacketBuffer();
    b.write(answer(scramble, "pw"));
    assertArrayEquals(new byte[] {4, 0}, Arrays.copyOfRange(auth.handleAuthSwitch(packet(3, b)), 3, 5));

    start();
    auth.handleHandshakeResponse(login(FLAGS, 33, "bob", "pw\0".getBytes(UTF8), "shop", "mysql_clear_password"), vars, null);
    assertEquals(AuthState.Authenticated, auth.getState());
  }

  @Test
  void handshakeAdvertisesSslOrCompression() throws Exception {
    start();
    // The low capability word sits at 19 + version length: 4+1, the version and NUL, then 4+8+1.
    // Only one of SSL (2048) and compression (32) is set.
    int p = 19 + SystemVariables.SERVER_VERSION.length();
    for (boolean ssl : new boolean[] {false, true}) {
      byte[] h = auth.createHandshakePacket(0, 1 << 24, ssl, !ssl);
      assertEquals(ssl ? 2048 : 32, ((h[p] & 0xFF) | (h[p + 1] & 0xFF) << 8) & (2048 | 32));
    }
  }

  @Test
  void wrongPasswordOrUnknownUserIsDenied() throws Exception {
    for (String user : new String[] {"bob", "eve"}) {
      log.clear();
      start();
      // An unknown user and a wrong password both get the same 1045 denial. Both also record one
      // failed login for the host without its port.
      byte[] err = auth.handleHandshakeResponse(login(FLAGS, 33, user, answer(scramble, "nope"), "shop", ""), new SystemVariables(), null);
      assertError(err, 1045, "#28000Access denied for user '" + user + "'@'10.0.0.5'");
      assertEquals(1, log.stream().filter(l -> l.startsWith("failed ")).count());
      assertTrue(log.containsAll(List.of("failed 10.0.0.5", "listener MySQL " + user)));
      assertTrue(log.stream().anyMatch(l -> l.startsWith("0 Access denied")));
    }
  }

  @Test
  void badHandshakesGetProtocolErrors() throws Exception {
    start();
    assertError(auth.handleHandshakeResponse(login(FLAGS, 99, "bob", answer(scramble, "pw"), "shop", ""), new SystemVariables(), null),
        1043, "#08S01The Charset 99 is not supported");
    // Clearing the 4.1 protocol flag (512) is refused.
    assertError(auth.handleHandshakeResponse(login(FLAGS & ~512, 33, "bob", answer(scramble, "pw"), "shop", ""), new SystemVariables(), null),
        1043, "#08S01The protocol version must greater than 4.1.");
    // A login cut to 20 bytes is rejected as an invalid handshake.
    byte[] cut = Arrays.copyOf(login(FLAGS, 33, "bob", answer(scramble, "pw"), "shop", ""), 20);
    assertError(auth.handleHandshakeResponse(cut, new SystemVariables(), null), 1043, "#08S01Invalid handshake");
    PacketBuffer ssl = new PacketBuffer();
    ssl.writeInt(FLAGS | 2048);
    // A 4-byte SSL request gets no reply packet, runs the given callback and leaves
    // isAuthSwitchPending true.
    assertNull(auth.handleHandshakeResponse(packet(1, ssl), new SystemVariables(), () -> log.add("ssl")));
    assertTrue(log.contains("ssl") && auth.isAuthSwitchPending());
  }

  /**
   * The command byte comes first, then the raw bytes, then the text, sent as sequence 0.
   */
  static byte[] commandPacket(int command, String text, int... bytes) throws Exception {
    PacketBuffer b = new PacketBuffer();
    b.writeByte(command);
    Arrays.stream(bytes).forEach(b::writeByte);
    b.writeString(text, UTF8);
    return packet(0, b);
  }

  static CommandPacket command(int command, String text, int... bytes) throws Exception {
    return CommandPacket.parse(commandPacket(command, text, bytes), UTF8);
  }

  @Test
  void parsesCommands() throws Exception {
    CommandPacket q = command(3, "SELECT 1");
    assertEquals("COM_QUERY SQL: SELECT 1", q.getCommandName() + " " + q);
    assertEquals("Database: s2", command(2, "s2").toString());
    // The table name ends at the NUL, and toString ignores what follows it.
    assertEquals("Table: t", command(4, "t\0%").toString());
    assertEquals("t", command(4, "t\0").getArgument());
    // The statement id is 4 bytes little-endian, 7 + 1*256 = 263. The remaining five bytes are
    // returned as data.
    CommandPacket ex = command(23, "", 7, 1, 0, 0, 0, 1, 0, 0, 0);
    assertEquals(263, ex.getStatementId());
    assertArrayEquals(new byte[] {0, 1, 0, 0, 0}, ex.getData());
    // Here the id {7,0,0,0} is followed by a 2-byte parameter number, and data is "ab".
    CommandPacket data = command(24, "ab", 7, 0, 0, 0, 1, 0);
    assertEquals(7, data.getStatementId());
    assertArrayEquals("ab".getBytes(UTF8), data.getData());
    CommandPacket fetch = command(28, "", 9, 0, 0, 0, 100, 0, 0, 0);
    assertEquals("COM_STMT_FETCH 9", fetch + " " + fetch.getStatementId());
    assertEquals("", command(99, "").toString());
    // An execute command with only two id bytes fails with code 1.
    assertEquals(1, assertThrows(CommandPacketException.class, () -> command(23, "", 7, 0)).getCode());
  }

  /**
   * Skips the 3-byte length and checks the sequence byte.
   */
  static PacketReader payload(byte[] packet, int seq) throws Exception {
    PacketReader r = new PacketReader(packet);
    r.readLength();
    assertEquals(seq, r.readByte());
    return r;
  }

  static FieldList fields(int... types) {
    FieldList list = new FieldList();
    Arrays.stream(types).forEach(t -> list.add(new FieldInfo("t", "c" + list.size(), t, 11)));
    return list;
  }

  @Test
  void buildsServerPackets() throws Exception {
    PacketReader ok = payload(PacketBuilder.createOkPacket((byte) 1, 3, 0, 0, null, true, UTF8), 1);
    // The OK payload reads 0, 3 affected rows, 0 insert id, status bytes 10 0 and warnings 0 0,
    // then the info text.
    assertArrayEquals(new byte[] {0, 3, 0, 10, 0, 0, 0}, ok.readBytes(7));
    assertEquals("Records: 3 Warnings: 0", PacketBuilder.readLengthEncodedString(ok, UTF8));
    assertError(PacketBuilder.createErrorPacket((byte) 2, ServerError.ACCESS_DENIED.withMessage("no"), UTF8), 1045, "#28000no");
    assertArrayEquals(new byte[] {5, 0, 0, 5, (byte) 0xFE, 1, 0, 10, 0},
        PacketBuilder.createEofPacket(new PacketBuffer(), (byte) 5, 1, 2, true));
    assertArrayEquals(new byte[] {1, 0, 0, 1, 2}, PacketBuilder.createResultSetHeaderPacket(new PacketBuffer(), (byte) 1, 2, null));

    PacketReader f = payload(PacketBuilder.createFieldPackets((byte) 2, fields(16, 253), false, UTF8, 0), 2);
    // A column definition starts with six length-encoded strings: catalog "def", schema, table,
    // original table, name and original name.
    for (String part : new String[] {"def", "", "t", "t", "c0", "c0"}) {
      assertEquals(part, PacketBuilder.readLengthEncodedString(f, UTF8));
    }
    assertArrayEquals(new byte[] {12, 33, 0, 11, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1, '0'}, f.readBytes(15));
    // Skips the second column packet, its length plus sequence byte, so the next header's sequence
    // byte is 4.
    f.readBytes(f.readLength() + 1);
    assertEquals(4, f.readBytes(4)[3]);

    PacketReader ps = payload(PacketBuilder.createPrepareOkPackets((byte) 1,
        new PreparedStatementInfo(7, fields(3), fields(253)), false, UTF8, 0), 1);
    // The prepare OK payload reads 0, statement id 7, one column, one parameter, a filler and zero
    // warnings.
    assertArrayEquals(new byte[] {0, 7, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0}, ps.readBytes(12));
    for (int seq = 2; seq <= 5; seq++) {
      int length = ps.readLength();
      assertEquals(seq, ps.readByte());
      // Packets 2 to 5 are parameter definition, EOF, column definition and EOF, so the odd
      // sequences start with 0xFE.
      assertEquals(seq % 2 == 1, ps.readBytes(length)[0] == (byte) 0xFE);
    }
    assertFalse(ps.hasRemaining());
  }

  @Test
  void writesTextAndBinaryRows() throws Exception {
    // The text is 3000 two-byte characters, 6000 bytes, so its length needs a 3-byte prefix.
    String longText = "\u00e9".repeat(3000);
    RowData text = new RowData(fields(3, 253, 253), new Object[] {12, null, longText}, false);
    PacketBuffer plain = new PacketBuffer();
    PacketBuilder.writeRow(plain, text, 0, UTF8);
    PacketBuffer buffered = new PacketBuffer();
    PacketBuilder.writeRowValues(buffered, text, 0, UTF8, new PacketBuilder.ValueBuffer(UTF8));
    // Writing through a ValueBuffer must give the same bytes as writing directly.
    assertArrayEquals(plain.toByteArray(), buffered.toByteArray());
    PacketInput in = new PacketInput(plain.toByteArray());
    assertEquals("12", PacketBuilder.readLengthEncodedString(in, UTF8));
    assertNull(PacketBuilder.readLengthEncodedString(in, UTF8));
    assertEquals(longText, PacketBuilder.readLengthEncodedString(in, UTF8));

    PacketBuffer blob = new PacketBuffer();
    PacketBuilder.writeRow(blob, new RowData(fields(252), new Object[] {new byte[] {-1, 0}}, false), -1, UTF8);
    // A blob column is written as raw bytes after a length, here 2.
    assertArrayEquals(new byte[] {2, -1, 0}, blob.toByteArray());

    PacketBuffer bin = new PacketBuffer();
    PacketBuilder.writeRow(bin, new RowData(fields(3, 253, 8, 10),
        new Object[] {7, null, 9L, LocalDate.of(2024, 5, 6)}, true), 0, UTF8);
    // The binary row is 0, a null bitmap of 8 (column 1 shifted by 2, 1<<3), int 7 in 4 bytes,
    // long 9 in 8 bytes, then the date: length 4, year 2024 as E8 07, month 5, day 6.
    assertArrayEquals(new byte[] {0, 8, 7, 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 4, (byte) 0xE8, 7, 5, 6}, bin.toByteArray());
  }

  @Test
  void lengthEncodedValuesReadBack() throws Exception {
    // 250 fits one length byte. 251 is the null marker, so it and 65535 take a 2-byte form. 70000
    // takes 3 bytes and 2^24+1 takes 8.
    for (int n : new int[] {250, 251, 65535, 70000, (1 << 24) + 1}) {
      PacketBuffer out = new PacketBuffer();
      PacketBuilder.writeLengthEncodedString(out, "x".repeat(n), UTF8);
      // The string after it shows that reading stopped exactly at the end of the length-encoded
      // value.
      PacketBuilder.writeNullTerminatedString(out, "ab", UTF8);
      PacketInput in = new PacketInput(out.toByteArray());
      assertEquals(n, PacketBuilder.readLengthEncodedString(in, UTF8).length());
      assertEquals("ab", PacketBuilder.readTerminatedString(in, UTF8, 1));
    }
    PacketInput wide = new PacketInput(new byte[] {0, 'A', 0, 'B', 0, 0});
    // With UTF-16BE the terminator is two zero bytes.
    assertEquals("AB", PacketBuilder.readTerminatedString(wide, StandardCharsets.UTF_16BE, 2));
  }
}
