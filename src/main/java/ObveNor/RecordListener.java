/*
 * Callback contract with nine notifications, each carrying a different mix of names, counters,
 * codes, text, flag arrays or binary data.
 */
package ObveNor;

public interface RecordListener {
    void onNamedRecord(String scope, int counter, String name);

    void onCount(int count);

    void onCodeMessage(int code, String msg);

    void onText(String text);

    void onWarning(int code, String msg);

    void onFlaggedData(byte[] data, String format, String s, String extra, boolean[] vals);

    void onLabel(String label);

    void onNumber(int number);

    void onBlob(int counter, long length, int code, byte[] data);
}
