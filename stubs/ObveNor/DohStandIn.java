// Stand-in for a DNS-over-HTTPS server (plain HTTP on loopback, the JDK's HttpServer), for
//   DohConnection. At /dns-query it answers A questions for the names in its table: DNS messages for
//   POST application/dns-message and GET ?dns=, JSON for GET ?name=&type=; other names get NXDOMAIN.
// Start: java stubs/ObveNor/DohStandIn.java <port> <name>=<IPv4> ...
package ObveNor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class DohStandIn {
  public final HttpServer server;
  private final Map<String, String> table;
  // Method and URI of the last request.
  public volatile String last;

  public DohStandIn(int port, Map<String, String> table) throws IOException {
    this.table = table;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/dns-query", this::answer);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    Map<String, String> table = new HashMap<>();
    for (int i = 1; i < args.length; i++) {
      String[] pair = args[i].split("=", 2);
      table.put(pair[0], pair[1]);
    }
    DohStandIn standIn = new DohStandIn(Integer.parseInt(args[0]), table);
    System.out.println("DoH stand-in at http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/dns-query");
  }

  private void answer(HttpExchange x) throws IOException {
    last = x.getRequestMethod() + " " + x.getRequestURI();
    Map<String, String> params = new HashMap<>();
    String query = x.getRequestURI().getQuery();
    for (String p : query == null ? new String[0] : query.split("&")) {
      String[] pair = p.split("=", 2);
      params.put(pair[0], pair.length > 1 ? pair[1] : "");
    }
    byte[] out;
    try {
      if (x.getRequestMethod().equals("POST")) {
        out = message(x.getRequestBody().readAllBytes());
      } else if (params.containsKey("dns")) {
        out = message(Base64.getUrlDecoder().decode(params.get("dns")));
      } else {
        out = json(params.get("name").replaceAll("\\.$", ""), Integer.parseInt(params.getOrDefault("type", "1")));
      }
    } catch (RuntimeException e) {
      x.sendResponseHeaders(400, -1);
      x.close();
      return;
    }
    x.getResponseHeaders().set("Content-Type", out[0] == '{' ? "application/dns-json" : "application/dns-message");
    x.sendResponseHeaders(200, out.length);
    try (OutputStream body = x.getResponseBody()) {
      body.write(out);
    }
  }

  private byte[] message(byte[] q) {
    StringBuilder name = new StringBuilder();
    int end = 12;
    // Only the first question is read and its class is ignored; compression pointers in the
    // question name are not followed, unlike a real DNS server.
    for (int len; (len = q[end]) > 0; end += len + 1) {
      name.append(name.length() > 0 ? "." : "").append(new String(q, end + 1, len, StandardCharsets.US_ASCII));
    }
    int type = (q[end + 1] & 0xff) << 8 | q[end + 2] & 0xff;
    end += 5;
    String address = table.get(name.toString());
    boolean answered = address != null && type == 1;
    ByteBuffer b = ByteBuffer.allocate(end + 16);
    // The flag word is fixed, whereas a DNS server copies the RD bit from the query; records such
    // as an EDNS OPT in the query are not echoed, since the authority and additional counts are
    // always zero.
    b.put(q, 0, 2).putShort((short) (address == null ? 0x8183 : 0x8180)).putShort((short) 1)
        .putShort((short) (answered ? 1 : 0)).putInt(0).put(q, 12, end - 12);
    if (answered) {
      b.putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1).putInt(60).putShort((short) 4);
      for (String part : address.split("\\.")) {
        b.put((byte) Integer.parseInt(part));
      }
    }
    return Arrays.copyOf(b.array(), b.position());
  }

  private byte[] json(String name, int type) {
    String address = table.get(name);
    String json = "{\"Status\":" + (address == null ? 3 : 0) + ",\"Question\":[{\"name\":\"" + name + ".\",\"type\":" + type + "}]"
        + (address != null && type == 1 ? ",\"Answer\":[{\"name\":\"" + name + ".\",\"type\":1,\"TTL\":60,\"data\":\"" + address + "\"}]" : "")
        + "}";
    return json.getBytes(StandardCharsets.UTF_8);
  }
}
