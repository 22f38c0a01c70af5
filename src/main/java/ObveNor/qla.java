package ObveNor;

import java.nio.charset.StandardCharsets;

/**
 * Turns log text into the bytes written to a log file.
 */
final class qla {
	static byte[] j(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] k(String s) {
		return j(s);
	}

	static boolean r(String s) {
		return StringUtil.isNullOrEmpty(s);
	}
}
