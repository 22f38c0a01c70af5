package ObveNor;

/**
 * Receives string, byte and flag values addressed by index, by name, or by owner, table and
 * column.
 */
public interface ColumnValueSink {
	void writeIndexedString(int index, String value);
	void writeNamedString(String name, String value);
	void writeQualifiedString(String owner, String table, String column, String value);
	void writeQualifiedBytes(String owner, String table, String column, byte[] value);
	void writeFlagArray(String name, String[] keys, String column, boolean[] flags);
}
