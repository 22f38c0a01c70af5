package ObveNor;

import java.util.List;

/**
 * A source connection: J() gives its settings, a() the table types and b() the view types it lists.
 */
class jyb {
	private final Types j;

	jyb(List<String> tableTypes, List<String> viewTypes) {
		j = new Types(tableTypes, viewTypes);
	}

	Types J() {
		return j;
	}

	record Types(List<String> a, List<String> b) {
	}
}
