/*
 * Callback contract with seven notifications for flag arrays, errors, keyed binary and text
 * values, flagged data, and plain messages.
 */
package ObveNor;

public interface ResultCallback {
  void onFieldFlags(String key, String s, boolean[] boolList);

  void onError(int error, String message);

  void onBinary(String key, byte[] data);

  void onText(String s, String key, String field, String value);

  void onBinaryWithTag(String tag, String key, String field, byte[] data);

  void onDataWithFlags(byte[] data, String text, String str2, String str3, boolean[] boolList);

  void onMessage(String message);
}
