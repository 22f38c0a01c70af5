package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DohConnectionTest implements DohListener {
  static DohStandIn standIn;
  static String url;
  final List<String> heard = new ArrayList<>();
  byte[] reply;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the system choose a free port, and the URL then reads the real port back from
    // the server.
    standIn = new DohStandIn(0, Map.of("a.test", "127.1.2.3"));
    url = "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/dns-query";
  }

  @AfterAll
  static void stop() {
    standIn.server.stop(0);
  }

  public void onError(int code, String text) {
    heard.add("error " + code);
  }

  public void onQueryError(String name, int type, String text) {
    heard.add("query error " + name + " " + type + " " + text);
  }

  public void onResult(String name, int type, byte[] r, String server, String u, String contentType, boolean[] flags) {
    heard.add(name + " " + type);
    reply = r;
  }

  /**
   * Type 1 asks for an A record. The cache key is built from name and type.
   */
  DohSettings settings(int mode, String name, String u) {
    DohSettings s = new DohSettings();
    s.server = "127.0.0.1";
    s.queryMode = mode;
    s.url = u;
    s.name = name;
    s.type = 1;
    return s;
  }

  /**
   * Builds a DNS query: a 12-byte header with id 0x1234, the recursion-desired bit and one
   * question, then length-prefixed labels, a zero terminator and QTYPE 1, QCLASS 1.
   */
  static byte[] question(String name) {
    ByteArrayOutputStream q = new ByteArrayOutputStream();
    q.writeBytes(new byte[] {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
    for (String label : name.split("\\.")) {
      q.write(label.length());
      q.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
    }
    q.writeBytes(new byte[] {0, 0, 1, 0, 1});
    return q.toByteArray();
  }

  @ParameterizedTest
  @ValueSource(ints = {0, 1, 2})
  void queryInEachModeIsAnsweredReportedAndCached(int mode) {
    DohSettings s = settings(mode, "a.test", url);
    DohConnection doh = new DohConnection(this, null, s);
    doh.setActive(true);
    doh.sendQuery(question("a.test"));
    // The expected request prefix is picked by mode: 0 posts the message, 1 sends it in a dns
    // parameter, 2 asks for the JSON form by name.
    assertTrue(standIn.last.startsWith(new String[] {"POST /dns-query", "GET /dns-query?dns=EjQBAAAB",
        "GET /dns-query?name=a.test&ct=application/dns-json&do=false&cd=1&type=1"}[mode]), standIn.last);
    assertEquals(List.of("a.test 1"), heard);
    if (mode == 2) {
      assertTrue(new String(reply, StandardCharsets.UTF_8).contains("\"data\":\"127.1.2.3\""));
    } else {
      // Byte 3 holds the RA bit and the RCODE; masking with 0x8f requires RA set and RCODE 0.
      assertEquals(0x80, reply[3] & 0x8f);
      // The last four bytes are the address data of the A record.
      assertArrayEquals(new byte[] {127, 1, 2, 3}, Arrays.copyOfRange(reply, reply.length - 4, reply.length));
    }
    // The cache keeps the same array that reached onResult, under key "a.test:1".
    assertSame(reply, s.cache.get("a.test:1"));
  }

  @Test
  void emptyMessagesSendNothingAndActivatingTwiceIsRefused() {
    DohSettings s = settings(0, "a.test", url);
    DohConnection doh = new DohConnection(this, null, s);
    doh.setActive(true);
    // Clearing the last request shows that the null and empty messages below reach the server with
    // nothing.
    standIn.last = null;
    doh.sendQuery(null);
    doh.sendQuery(new byte[0]);
    assertNull(standIn.last);
    assertTrue(heard.isEmpty() && s.cache.isEmpty());
    // A second activation fails with code 104. Deactivating first lets activation succeed again.
    assertEquals(104, assertThrows(QueryException.class, () -> doh.setActive(true)).code);
    doh.setActive(false);
    doh.setActive(true);
  }

  @Test
  void unknownNameGetsNxdomain() {
    DohSettings s = settings(1, "bb.test", url);
    new DohConnection(this, null, s).sendQuery(question("bb.test"));
    // The "bb.test" query is 12+3+5+1+4 = 29 bytes, which would need one "=" of base64 padding, so
    // this checks the padding is stripped.
    assertFalse(standIn.last.endsWith("="), standIn.last);
    assertEquals(List.of("bb.test 1"), heard);
    // RCODE 3 in the low nibble is NXDOMAIN, and byte 7, the low byte of the answer count, is
    // zero.
    assertEquals(3, reply[3] & 0x0f);
    assertEquals(0, reply[7]);
  }

  @Test
  void failedExchangesReachTheListener() throws Exception {
    int closed;
    // Binds a free port and closes it again, so the connection to that port is refused.
    try (ServerSocket free = new ServerSocket(0)) {
      closed = free.getLocalPort();
    }
    DohConnection down = new DohConnection(this, null, settings(0, "a.test", "http://127.0.0.1:" + closed + "/dns-query"));
    assertEquals(-1, assertThrows(QueryException.class, () -> down.sendQuery(question("a.test"))).code);
    DohConnection wrongPath = new DohConnection(this, null, settings(2, "a.test", url.replace("dns-query", "other")));
    assertEquals(404, assertThrows(QueryException.class, () -> wrongPath.sendQuery(question("a.test"))).code);
    // A connection failure reaches onError with -1, while an HTTP 404 reaches onQueryError with
    // name, type, status and reason.
    assertEquals(List.of("error -1", "query error a.test 1 404 Not Found"), heard);
  }
}
