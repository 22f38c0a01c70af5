package ObveNor;

/**
 * Kinds of object a statement names after its leading word, as in DROP TABLE t1.
 */
public enum ObjectType {
	/**
	 * Values start at 1; no kind has 0.
	 */
	TABLE(1), VIEW(2), INDEX(3), SCHEMA(4), DATABASE(5), PROCEDURE(6), FUNCTION(7), TRIGGER(8), SEQUENCE(9);

	private final int value;

	ObjectType(int value) {
		this.value = value;
	}

	public static ObjectType parse(String text) throws ProtocolException {
		for (ObjectType kind : values()) {
			// Matched by enum name ignoring case, so "table" and "TABLE" both give TABLE.
			if (kind.name().equalsIgnoreCase(text)) {
				return kind;
			}
		}
		throw ParseErrors.error("Unknown object type: [{0}].", text);
	}

	public int getValue() {
		return value;
	}
}
