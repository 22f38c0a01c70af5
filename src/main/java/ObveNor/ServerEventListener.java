/*
 * Listener for server events, alerts and notices carrying one to four strings, coded level
 * messages, an index, a detailed record, or a reset signal.
 */
package ObveNor;

public interface ServerEventListener {
    void onCodedEvent(String code, String subCode, int level, String text);
    void onTripleEvent(String first, String second, String third);
    void onReset();
    void onSingleEvent(String message);
    void onPairEvent(String first, String second);
    void onQuadEvent(String first, String second, String third, String fourth);
    void onIndexedEvent(int index, String message);
    void onDetailedEvent(int level, String source, int severity, String category, String title, String message, String details, int flags);
    void onCodedAlert(String code, String subCode, int level, String text);
    void onTripleAlert(String first, String second, String third);
    void onQuadAlert(String first, String second, String third, String fourth);
    void onTripleNotice(String first, String second, String third);
}
