package ObveNor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time with a date pattern.
 */
final class CurrentTime {
	/**
	 * A new SimpleDateFormat per call, since one is not thread-safe. The default zone and locale
	 * apply.
	 */
	static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
