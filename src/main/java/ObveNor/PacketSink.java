/*
 * Receiver for two events: a labelled byte payload, or an int code with text.
 */
package ObveNor;

public interface PacketSink {
  void onPayload(String label, byte[] binary);

  void onCode(int signature, String value);
}
