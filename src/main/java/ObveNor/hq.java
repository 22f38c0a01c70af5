package ObveNor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time with a date pattern.
 */
final class hq {
	static String a(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
