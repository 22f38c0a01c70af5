/*
 * Callback contract for an HTTP exchange. execute runs it, and the on methods receive its parts,
 * such as the status, host, headers, cookies and data, as they arrive. RetryRunner may call
 * execute a second time after a failure, so an implementation must cope with running twice.
 */
package ObveNor;

/**
 * Runs an HTTP exchange and hears its parts as they arrive.
 */
public interface ResponseListener {
  void execute() throws Exception;

  void onCode(int statusCode, String message);

  void onHost(String host, int port, String secure);

  void onReason(int protocolCode, String message);

  void onStart(int protocolCode);

  void onInfo(int code, String reason);

  void onHeader(String name, String value);

  void onTrailer(int codeLength, String code, String message);

  void onFlags(String code, boolean[] flags);

  void onCookie(String name, String value, String header, String path, String comment, boolean enabled);

  void onSignature(byte[] content, String name, String value, String path, boolean[] flags);

  void onMessage(String message);

  void onProgress(int progress);

  void onAddress(String host, int port, String secure);

  void onData(int length, long traceId, int op, byte[] data);
}
