package ObveNor;

import java.util.List;

/**
 * Base of the system query providers: getQuery(sql) gives the SQL that stands for a system query,
 * or null.
 */
abstract class SystemQueryBase {
	protected final SourceConnection connection;

	SystemQueryBase(SourceConnection connection) {
		this.connection = connection;
	}

	protected abstract String getQuery(String sql);

	// The types as SQL string literals: 'TABLE', 'SYSTEM TABLE'; empty for none.
	protected String quoteTypes(List<String> types) {
		StringBuilder sb = new StringBuilder();
		for (String t : types) {
			sb.append(sb.length() == 0 ? "" : ", ").append('\'').append(t.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
