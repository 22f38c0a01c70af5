package ObveNor;

/**
 * Kinds of object a statement names after its leading word, as in DROP TABLE t1.
 */
public enum mtb {
	TABLE(1), VIEW(2), INDEX(3), SCHEMA(4), DATABASE(5), PROCEDURE(6), FUNCTION(7), TRIGGER(8), SEQUENCE(9);

	private final int value;

	mtb(int value) {
		this.value = value;
	}

	public static mtb b(String text) throws ProtocolException {
		for (mtb kind : values()) {
			if (kind.name().equalsIgnoreCase(text)) {
				return kind;
			}
		}
		throw oad.b("Unknown object type: [{0}].", text);
	}

	public int a() {
		return value;
	}
}
