package ObveNor;

import java.util.List;

/**
 * Base of the system query providers: a(sql) gives the SQL that stands for a system query, or null.
 */
abstract class nsd {
	protected final jyb a;

	nsd(jyb connection) {
		a = connection;
	}

	protected abstract String a(String sql);

	// The types as SQL string literals: 'TABLE', 'SYSTEM TABLE'; empty for none.
	protected String a(List<String> types) {
		StringBuilder sb = new StringBuilder();
		for (String t : types) {
			sb.append(sb.length() == 0 ? "" : ", ").append('\'').append(t.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
