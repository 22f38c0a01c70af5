/*
 * Sends one protobuf request body over HTTP for a connection and collects the response through the
 * listener callbacks. setConfig must come before execute, which reads the URL, the auth token, the
 * cookies and the schema from the config. Response data goes either to a ResponseBuffer or to a
 * byte stream, as buffered chooses. Response headers set the octet-stream flag and a pending
 * cookie, which handleError and onCookie use later. A first failure that names
 * NoSuchConnectionException reopens the connection and sends the request again.
 */
package ObveNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RequestState implements ResponseListener, HeaderSource
{
  private ResponseBuffer buffer = new ResponseBuffer();
  private ByteArrayOutputStream output = new ByteArrayOutputStream();
  private byte[] body;
  private boolean octetStream = false;
  private boolean buffered = false;
  private ConnectionConfig config = null;
  private final Hashtable<String,String> headers;
  private final boolean retryOnFailure;
  private int timeoutMillis = 0;
  private boolean failOnError = false;
  private boolean resent = false;
  HttpCookie cookie;

  public RequestState(
    byte[] body,
    Hashtable<String,String> headers,
    boolean buffered,
    boolean retryOnFailure,
    boolean failOnError)
  {
    this.headers = headers;
    this.body = body;
    this.buffered = buffered;
    this.retryOnFailure = retryOnFailure;
    this.failOnError = failOnError;
  }

  @Override
  public void execute()
    throws Exception
  {
    HttpRequest httpRequest
      = new HttpRequest(
        this.config.url,
        this.config.connection.getUserAgent());
    // Zero means no timeout; any other value must be positive or checkArgument rejects it.
    if (this.timeoutMillis != 0)
    {
      Preconditions.checkArgument((this.timeoutMillis > 0),
        "timeout",
        "Timeout must be a positive integer.");
      httpRequest.setTimeout(this.timeoutMillis);
    }
    HttpCall httpCall = new HttpCall(httpRequest);
    httpCall.setListener(this);

    httpRequest.setContentType("application/x-protobuf");
    httpRequest.setAuthorization(config.getAuthToken());
    // With cookie tracking on, each cookie that onCookie stored from earlier responses goes out as
    // its own Cookie header.
    if (config.trackCookies)
      for (Cookie cookie : config.getCookies())
        httpRequest.addHeader("Cookie", cookie.name + "=" + cookie.value);

    addHeaders(httpRequest);

    httpCall.setBody(this.body);
    try
    {
      httpCall.execute();
    }
    catch (ProtocolException protocolException)
    {
      // A timeout on a request with its own timeout skips error handling and the retry, and leaves
      // at once as a RequestError.
      if ((this.timeoutMillis > 0) && (ExceptionWrapper.isTimeout(protocolException)))
        throw ExceptionWrapper.convert(protocolException, ErrorCodes.RequestError.class);
      // handleError may swap in an exception built from the response body, so the checks below see
      // that result.
      protocolException = handleError(protocolException);
      // With failOnError every failure becomes a RequestError; otherwise only a first failure
      // whose message names NoSuchConnectionException is retried, and every other failure is
      // rethrown as it is.
      if (this.failOnError)
        throw ExceptionWrapper.convert(protocolException, ErrorCodes.RequestError.class);
      else if (this.resent || !StringUtil.containsText(
          StringUtil.getMessage(protocolException),
          "NoSuchConnectionException",
          true))
        throw protocolException;
      else
      {
        try
        {
          // Bytes from the failed response are discarded, so the retry's answer is read on its
          // own.
          this.output = new ByteArrayOutputStream();

          MetadataUtil.sendConnectionProperties(this.config);

          if (this.retryOnFailure)
            try
            {
              // A failure to reset the stage is only logged as a warning, and the reconnect goes
              // on.
              resetConnectionStage(this.config.connection);
            }
            catch (Exception ex)
            {
              this.config.connection.log(
                3,
                Logging.WARNING,
                StringUtil.getMessage(ex));
            }
          // An empty schema or ApachePhoenix skips selecting a schema.
          if (!((StringUtil.isNullOrEmpty(this.config.schema))
          || (StringUtil.equalsIgnoreCase(
            this.config.schema,
            "ApachePhoenix"))))
            MetadataUtil.useSchema(this.config);
        }
        catch (ProtocolException ex2)
        {
          // An error while reopening the connection ends the attempt as a RequestError.
          protocolException = handleError(ex2);
          throw ExceptionWrapper.convert(protocolException, ErrorCodes.RequestError.class);
        }
        // The failed call is sent once more on the reopened connection; its answer is the
        // caller's, and its error leaves as any other.
        this.resent = true;
        execute();
      }
    }
    finally
    {
      // The retry runs inside this try, so the outer call closes only after the inner call has
      // finished and closed its own HttpCall.
      httpCall.close();
    }
  }

  private static void resetConnectionStage(PhoenixConnection connection)
    throws Exception
  {
    ConnectionReset resetStage = null;
    // Walks the stage chain from the first stage and resets only the first ConnectionReset it
    // finds; with none, nothing happens.
    ProcessStage stage = connection.getFirstStage();
    while (stage != null)
    {
      if ((stage instanceof ConnectionReset))
      {
        resetStage = (ConnectionReset)stage;
        break;
      }
      stage = stage.next();
    }
    if (resetStage != null)
      resetStage.reset();
  }

  public void setConfig(ConnectionConfig config)
  {
    this.config = config;
  }

  private void addHeaders(HttpRequest httpRequest)
  {
    if (this.headers != null)
    {
      // Only keys that start with header:, in any case, become request headers, with the prefix
      // removed and the rest kept as written. The entry header:X-Trace to 1 sends X-Trace: 1, and
      // a bare header: key is skipped.
      Enumeration<String> keys = this.headers.keys();
      while (keys.hasMoreElements())
      {
        String key = keys.nextElement();
        if (key.toLowerCase().startsWith("header:"))
        {
          String name = key.substring("header:".length());
          if (StringUtil.isNullOrEmpty(name))
            continue;
          httpRequest.setHeader(name, this.headers.get(key));
        }
      }
    }
  }

  private ProtocolException handleError(ProtocolException ex)
    throws ProtocolException
  {
    // An octet-stream body holds an encoded error result; if it asks for a retry, applyRetry runs,
    // and a failure there replaces the original exception.
    if (this.octetStream)
    {
      RemoteCalls.ErrorResult errorResult
        = RemoteCalls.ErrorResult.parse(readBody());
      if (errorResult.needsRetry())
        try
        {
          MetadataUtil.applyRetry(this.config, errorResult);
        }
        catch (ProtocolException retryException)
        {
          return retryException;
        }
      return ex;
    }
    String message = StringUtil.getMessage(ex);
    // With request validation on, a text-mismatch message becomes an expected-versus-submitted
    // error; checkRequestText always throws, so its exception is what is returned.
    if (this.config.validateRequests)
    {
      if (message != null)
        if (message.contains("The submitted request text does not match the expected request text."))
          try
          {
            checkRequestText(message);
          }
          catch (ProtocolException mismatch)
          {
            return mismatch;
          }
      return ex;
    }
    // Otherwise the response body text, empty if nothing arrived, is joined with the exception
    // message into an HTTP protocol error attached to the exception.
    byte[] bytes = readBody();
    String text;
    if ((bytes != null) && (bytes.length != 0))
      text = StringUtil.toText(bytes);
    else
      text = "";
    ProtocolError error
      = new ProtocolError(
        Protocol.HTTP,
        262149,
        StringUtil.joinMessage(text, message));
    return ExceptionWrapper.withError(ex, error);
  }

  private byte[] readBody()
    throws ProtocolException
  {
    try
    {
      // The body is read from whichever store onData wrote to, and any read failure is wrapped as
      // a ProtocolException.
      if (this.buffered)
      {
        this.buffer.flush();
        return StringUtil.toBytes(this.buffer);
      }
      return this.output.toByteArray();
    }
    catch (Exception e)
    {
      throw ExceptionWrapper.wrap(e);
    }
  }

  private static void checkRequestText(String message)
    throws ProtocolException
  {
    // 11 and 13 are the lengths of Submitted: and .\r\nExpected: with their trailing spaces, so
    // for ...Submitted: A.\r\nExpected: B the submitted text is A and the expected text is B.
    int submittedStart = message.indexOf("Submitted: ");
    int expectedStart = message.indexOf(".\r\nExpected: ");
    String submittedRequestText = message.substring(submittedStart + 11, expectedStart);
    String expectedRequestText = message.substring(expectedStart + 13);
    throw SqlExceptions.create("\nExpected: \n{0}\nSubmitted: \n{1}", StringUtil.quote(expectedRequestText), StringUtil.quote(submittedRequestText));
  }

  @Override
  public void onCode(int statusCode, String message)
  {
  }

  @Override
  public void onHost(String host, int port, String secure)
  {
  }

  @Override
  public void onReason(int protocolCode, String message)
  {
  }

  @Override
  public void onStart(int protocolCode)
  {
    if (this.buffered)
      this.buffer.flush();
  }

  @Override
  public void onInfo(int code, String reason)
  {
  }

  @Override
  public void onHeader(String name, String value)
  {
    // A Content-Type containing octet-stream makes handleError decode the body as an error result;
    // a Set-Cookie header becomes the pending cookie for the next onCookie.
    if (StringUtil.equalsIgnoreCase(name, "Content-Type"))
      this.octetStream = value.contains("octet-stream");
    else if (StringUtil.equalsIgnoreCase(name, "Set-Cookie"))
      this.cookie = parseCookie(value);
  }

  private HttpCookie parseCookie(String text)
  {
    HttpCookie cookie = null;
    String[] elements = StringUtil.split(text, ";");
    for (String element : elements)
    {
      // Only Max-Age parts count. Max-Age=3600 gives an age of 3600, a negative age becomes
      // Integer.MAX_VALUE, and an unparsable one is skipped. When there are several, the last
      // valid one wins, and with none the result is null.
      if (!StringUtil.startsWithIgnoreCase(element, "Max-Age=", true))
        continue;
      String ageText = StringUtil.split(element, "=")[1];
      try
      {
        int age = StringUtil.parseInt(ageText);
        if (age < 0)
          age = Integer.MAX_VALUE;
        cookie = HttpCookie.create();
        cookie.setMaxAge(age);
      }
      catch (Exception e)
      {
        continue;
      }
    }
    return cookie;
  }

  @Override
  public void onTrailer(int codeLength, String code, String message)
  {
  }

  @Override
  public void onFlags(String code, boolean[] flags)
  {
  }

  @Override
  public void onCookie(
    String name,
    String value,
    String header,
    String path,
    String comment,
    boolean enabled)
  {
    // The pending Set-Cookie cookie is used once and then cleared; without one, the header
    // argument is parsed, and a parse failure leaves the cookie details null.
    if (!this.config.trackCookies)
      return;
    if ((this.cookie == null) && (header != null))
      try
      {
        this.cookie = HttpCookie.parse(header);
      }
      catch (Exception ex)
      {
        //ignore
      }
    Cookie cookie = new Cookie(name, value, this.cookie, path, comment, enabled);
    this.cookie = null;
    this.config.addCookie(cookie);
  }

  @Override
  public void onSignature(
    byte[] content,
    String name,
    String value,
    String path,
    boolean[] flags)
  {
  }

  @Override
  public void onMessage(String message)
  {
  }

  @Override
  public void onProgress(int progress)
  {
  }

  @Override
  public void onAddress(String host, int port, String secure)
  {
  }

  @Override
  public void onData(int length, long traceId, int op, byte[] data)
  {
    // Only calls whose length argument is 1 are stored; data from any other call is dropped.
    if (length == 1)
    {
      if (this.buffered)
        this.buffer.write(data);
      else
        this.output.write(data, 0, data.length);
    }
  }

  /**
   * getInputStream serves the buffered mode and getBytes the unbuffered one, since each reads only
   * its own store.
   */
  public InputStream getInputStream()
  {
    return this.buffer;
  }

  public byte[] getBytes()
  {
    return this.output.toByteArray();
  }

  @Override
  public List<HeaderItem> items()
    throws Exception
  {
    // No header items are supplied; callers get null.
    return null;
  }

  public void setTimeout(int millis)
  {
    this.timeoutMillis = millis;
  }
}
