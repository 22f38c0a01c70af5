/*
 * Callback contract with twelve notifications: status levels, column details, groups of one to
 * four strings, indexed and renamed table events, and a completion signal.
 */
package ObveNor;

public interface StatusListener {

    void onStatus(int level, String code);

    void onDetail(int level, int key, String type, String caption, String source, String schema, String table,
            int index);

    void onPair(String name, String value);

    void onTriple(String name, String detail, String code);

    void onTripleAlt(String name, String detail, String code);

    void onQuadAlt(String name, String value, String code, String status);

    void onSingle(String name);

    void onComplete();

    void onQuad(String name, String detail, String code, String status);

    void onIndexed(String schema, String table, int number, String reason);

    void onIndexedAlt(String schema, String table, int number, String reason);

    void onRenamed(String schema, String prefix, String suffix);
}
