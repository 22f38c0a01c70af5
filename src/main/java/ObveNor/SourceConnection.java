package ObveNor;

import java.util.List;

/**
 * A source connection: getSettings() gives its settings, tableTypes() the table types and
 * viewTypes() the view types it lists.
 */
class SourceConnection {
	private final Types settings;

	SourceConnection(List<String> tableTypes, List<String> viewTypes) {
		settings = new Types(tableTypes, viewTypes);
	}

	Types getSettings() {
		return settings;
	}

	record Types(List<String> tableTypes, List<String> viewTypes) {
	}
}
