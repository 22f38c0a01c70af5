/*
 * Callback for protocol events: record entries, numeric codes with optional text or alert, and
 * binary or labelled byte payloads.
 */
package ObveNor;

public interface ProtocolCallback extends BaseCallback {

    void onRecordInt(String namespace, int recordLevel, String text);
    void onRecordFlags(String recordType, String tag, boolean deleted, long timestamp, String value);
    void onCode(int code);
    void onCodeText(int code, String text);
    void onCodeAlert(int code, String text);
    void onCodeAlertOnly(int code);
    void onBinaryRecord(int binaryLength, long fileOffset, int flags, byte[] data);
    void onNamedBytes(String label, byte[] data);

}
