/*
 * Sends DNS queries over HTTP through the QueryControl base and passes results and errors to the
 * client when it is a DohListener. setActive points the base at the configured server and starts
 * an empty reply table. sendQuery sets up the request for one of three modes and runs execute.
 * storeResponse then files the reply under name and type, caches it in settings, completes the
 * query and releases the buffer.
 */
package ObveNor;

import java.util.Hashtable;

// DNS-over-HTTPS query control: sends each DNS message over HTTP and stores
//   the response for the waiting caller.
class DohConnection extends QueryControl implements DohControl {
  private DohSettings settings = null;
  /**
   * Stays null when the constructor's client is not a DohListener, and then the report methods do
   * nothing.
   */
  private DohListener listener = null;
  // Response buffers, keyed by query name and type.
  private Hashtable pendingReplies = new Hashtable();
  private boolean active = false;

  public DohConnection(Object _client, Object _card, DohSettings _settings) {
    super(null, _card);
    this.setBlocking(true);
    settings = _settings;
    if (_client instanceof DohListener) {
      listener = (DohListener) _client;
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean _active) {
    // Only activating an already active control is rejected, with code 104. Deactivating, or
    // activating an inactive control, both re-read the server and drop any stored replies.
    if (isActive() && _active == true) {
      throw new QueryException(104,
                                 "Control is already Active.");
    } else {
      this.setServer(settings.getServer());

      active = _active;

      pendingReplies = new Hashtable();
    }
  }

  // Query modes: 0 posts the DNS message as the body, 1 sends it as the
  //   "dns" URL parameter, 2 queries the JSON API by name and type.
  @Override
  public void sendQuery(byte[] _data) throws QueryException {
    // Null or empty input sends and stores nothing.
    if (_data == null || _data.length == 0) {
      return;
    }

    if (settings.getQueryMode() == 0) {
      setUrl(settings.getUrl());
      setBody(_data, 0, _data.length);
      setContentType("application/dns-message");
      setAccept("application/dns-message");
      setRequestMethod(2);
    } else if (settings.getQueryMode() == 1) {
      setUrl(UrlCodec.strip(settings.getUrl() + "?dns=" + UrlCodec.encode(_data), new char[]{'='}));
      setAccept("application/dns-message");
      setRequestMethod(1);
    } else if (settings.getQueryMode() == 2) {
      // Mode 2 ignores _data and builds the query from the configured name and type. Any other
      // mode value leaves the previous request settings in place and still executes.
      setUrl(settings.getUrl() + "?name=" +
        settings.getName() +
        "&ct=" + "application/dns-json" +
        "&do=false&cd=1&type=" + settings.getType());
      setRequestMethod(1);
    }

    // The reply is filed under the current query name and type, not under anything parsed from
    // _data.
    storeResponse(this.execute(), getQueryName(), getQueryType());
  }

  private void storeResponse(byte[] _result, String _name, int _rrType) {
    // The key is the name, a colon and the type; for example, example.org with type 1 gives
    // "example.org:1". One buffer per key is reused across queries.
    String mapkey = _name + ":" +
      _rrType;

    ResultBuffer resultBuff= null;
    if (!pendingReplies.containsKey(mapkey)) {
      resultBuff= new ResultBuffer();
      TableAccess.put(pendingReplies, mapkey, resultBuff);
    } else {
      resultBuff = (ResultBuffer) TableAccess.get(pendingReplies, mapkey);
    }
    resultBuff.setData(_result);

    settings.cacheResult(resultBuff.getData(), _name, _rrType);

    // A failure while completing is swallowed, so the buffer is still released below.
    try {
      complete(false, false);
    } catch(QueryException e) {
      // Can't do much with this here.
    }

    resultBuff.release();
  }

  @Override
  public void reportError(int _code, String _errString) {
    if (listener != null) {
      listener.onError(_code, _errString);
    }
  }

  @Override
  public void notifyError(String _errString) {
    if (listener != null) {
      listener.onQueryError(getQueryName(), getQueryType(),
                         _errString);
    }
  }

  @Override
  public void reportResult(byte[] _reply, String _server, String _url, String _contentType, boolean[] _ttls) {
    if (listener != null) {
      listener.onResult(getQueryName(), getQueryType(), _reply, _server, _url, _contentType, _ttls);
    }
  }

  @Override
  public void onOpen() {
    super.handleOpen();
  }

  @Override
  public void onFinish() {
    super.handleFinish();
  }

  @Override
  public void onClose() {
    super.handleClose();
  }
}
