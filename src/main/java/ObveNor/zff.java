package ObveNor;

final class zff {
	static boolean H(String s) {
		return StringUtil.isNullOrEmpty(s);
	}

	static boolean m(String a, String b) {
		return StringUtil.equalsIgnoreCase(a, b);
	}
}
