package ObveNor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

// Base of the query controls: runs one HTTP exchange per query with the JDK and tells the control
//   of it through the hooks below.
abstract class QueryControl {
  private String server;
  private String url;
  private byte[] body;
  private String contentType;
  private String accept;
  private int requestMethod;
  private String queryName;
  private int queryType;
  private HttpURLConnection conn;
  private byte[] reply;
  private String replyType;

  QueryControl(Object _client, Object _card) {
  }

  // Exchanges always block: execute() returns with the reply.
  void setBlocking(boolean _blocking) {
  }

  void setServer(String _server) {
    server = _server;
  }

  void setUrl(String _url) {
    url = _url;
  }

  /**
   * Copies the slice, so later changes to _data do not reach the request; a range running past the
   * end of _data is padded with zero bytes.
   */
  void setBody(byte[] _data, int _offset, int _length) {
    body = Arrays.copyOfRange(_data, _offset, _offset + _length);
  }

  void setContentType(String _type) {
    contentType = _type;
  }

  void setAccept(String _accept) {
    accept = _accept;
  }

  // 1 GET, 2 POST.
  void setRequestMethod(int _method) {
    requestMethod = _method;
  }

  String getQueryName() {
    return queryName;
  }

  int getQueryType() {
    return queryType;
  }

  // Sends the request and returns the reply's bytes. A failed exchange goes to reportError (code -1,
  // no HTTP reply) or notifyError (an HTTP error status) and is thrown.
  byte[] execute() throws QueryException {
    // The question is read first, so getQueryName and getQueryType already hold it when onOpen
    // runs. A malformed message throws from here, before any hook has run.
    readQuestion();
    onOpen();
    try {
      conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
      if (accept != null) {
        conn.setRequestProperty("Accept", accept);
      }
      // Only method 2 sends the body and Content-Type; any other value leaves the JDK's default
      // GET.
      if (requestMethod == 2) {
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", contentType);
        conn.setDoOutput(true);
        // Closing the stream ends the body before the status is read.
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body);
        }
      }
      int status = conn.getResponseCode();
      // Any status other than 200, including other 2xx codes, counts as a failure.
      if (status != HttpURLConnection.HTTP_OK) {
        String text = status + " " + conn.getResponseMessage();
        onClose();
        notifyError(text);
        throw new QueryException(status, text);
      }
      replyType = conn.getContentType();
      reply = conn.getInputStream().readAllBytes();
      return reply;
    } catch (IOException e) {
      onClose();
      reportError(-1, e.toString());
      throw new QueryException(-1, e.toString());
    }
  }

  // The question in flight: read from the DNS message (the body, or the "dns" URL parameter), or
  // from the JSON API's "name" and "type" parameters.
  private void readQuestion() {
    // getQuery gives the decoded query string, which is split on & into its parameters.
    String query = URI.create(url).getQuery();
    byte[] message = requestMethod == 2 ? body : null;
    for (String p : query == null ? new String[0] : query.split("&")) {
      if (p.startsWith("dns=")) {
        // base64url; the decoder accepts the value with or without '=' padding.
        message = Base64.getUrlDecoder().decode(p.substring(4));
      } else if (p.startsWith("name=")) {
        queryName = p.substring(5);
      } else if (p.startsWith("type=")) {
        // A type that is not a decimal number throws NumberFormatException.
        queryType = Integer.parseInt(p.substring(5));
      }
    }
    // A DNS message is parsed after the parameters, so its question overrides name= and type=.
    if (message != null) {
      StringBuilder name = new StringBuilder();
      // Skips the 12-byte DNS header. The name follows as length-prefixed labels ending in a zero
      // byte; for example 1 'a' 2 'bc' 0 gives "a.bc".
      int at = 12;
      // A length byte of 128 or more reads as negative in Java and ends the loop, as a zero byte
      // does.
      for (int len; (len = message[at]) > 0; at += len + 1) {
        name.append(name.length() > 0 ? "." : "").append(new String(message, at + 1, len, StandardCharsets.US_ASCII));
      }
      queryName = name.toString();
      // QTYPE is the big-endian pair after the name's zero byte; for example 0x00 0x1C gives 28.
      queryType = (message[at + 1] & 0xff) << 8 | message[at + 2] & 0xff;
    }
  }

  // Ends the exchange: unless aborted, the reply is reported (onFinish); the connection is closed
  // unless kept open.
  void complete(boolean _aborted, boolean _keepOpen) throws QueryException {
    // onFinish runs before onClose, so the reply is reported while the connection is still held.
    if (!_aborted) {
      onFinish();
    }
    if (!_keepOpen) {
      onClose();
    }
  }

  void handleOpen() {
    // Drops the previous exchange's reply and type.
    reply = null;
    replyType = null;
  }

  void handleFinish() {
    reportResult(reply, server, url, replyType, null);
  }

  void handleClose() {
    // A second call does nothing, since conn is cleared after the first disconnect.
    if (conn != null) {
      conn.disconnect();
      conn = null;
    }
  }

  abstract void reportError(int _code, String _errString);

  abstract void notifyError(String _errString);

  // Reply bytes, server, URL asked, the reply's content type; no flags.
  abstract void reportResult(byte[] _reply, String _server, String _url, String _contentType, boolean[] _ttls);

  abstract void onOpen();

  abstract void onFinish();

  abstract void onClose();
}
