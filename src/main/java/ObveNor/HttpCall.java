/*
 * Sends one POST with the request's URL, headers and optional timeout through a shared HTTP/1.1
 * client, then replays the response to the listener in a fixed order: start, code, each header
 * with any cookies it sets, then the whole body. Transport failures and interruptions become
 * ProtocolExceptions before the listener hears anything. A listener must be set before execute,
 * which calls it without a check.
 */
package ObveNor;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * One HTTP exchange through the JDK's client. The response's status, headers, cookies and body
 * are reported to the listener; a status of 400 or more then fails the call.
 */
public class HttpCall {
  /**
   * Shared by every call; HTTP/1.1 is fixed rather than left for the client to negotiate.
   */
  private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
  private final HttpRequest request;
  private ResponseListener listener;
  private byte[] body;

  public HttpCall(HttpRequest request) {
    this.request = request;
  }

  public void setListener(ResponseListener listener) {
    this.listener = listener;
  }

  public void setBody(byte[] body) {
    this.body = body;
  }

  public void execute() throws ProtocolException {
    java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(request.url))
        .POST(java.net.http.HttpRequest.BodyPublishers.ofByteArray(body));
    // A timeout of zero or less sets no request timeout.
    if (request.timeout > 0) {
      builder.timeout(Duration.ofMillis(request.timeout));
    }
    // Headers go in the order the request holds them; builder.header adds, so a repeated name is
    // sent more than once.
    for (String[] header : request.headers) {
      builder.header(header[0], header[1]);
    }
    HttpResponse<byte[]> response;
    try {
      response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
    } catch (IOException | InterruptedException e) {
      throw ExceptionWrapper.wrap(e);
    }
    int status = response.statusCode();
    listener.onStart(status);
    listener.onCode(status, null);
    // A header with several values is reported once per value; each Set-Cookie value is also
    // parsed into cookies, each passed with the raw header text.
    response.headers().map().forEach((name, values) -> {
      for (String value : values) {
        listener.onHeader(name, value);
        if (name.equalsIgnoreCase("Set-Cookie")) {
          for (java.net.HttpCookie c : java.net.HttpCookie.parse(value)) {
            listener.onCookie(c.getName(), c.getValue(), value, c.getPath(), c.getComment(), true);
          }
        }
      }
    });
    // The body arrives in one piece, after all headers.
    listener.onData(1, 0, 0, response.body());
    // Error statuses are reported in full before the call fails, so the listener still sees the
    // error body.
    if (status >= 400) {
      throw new ProtocolException("HTTP", "HTTP error " + status + ".");
    }
  }

  public void close() {
    // the JDK client keeps its connections pooled: nothing is held per call
  }
}
