/*
 * Callbacks for a DoH client: general errors, per-query errors, and results with reply bytes.
 */
package ObveNor;

interface DohListener {
  void onError(int code, String text);

  void onQueryError(String name, int type, String text);

  void onResult(String name, int type, byte[] reply, String server, String url, String contentType, boolean[] flags);
}
