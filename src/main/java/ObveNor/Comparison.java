package ObveNor;

/**
 * The two sides of a comparison: each a value and the column it is compared with, if known.
 */
public final class Comparison {
    public enum Side {
        LEFT, RIGHT
    }

    public static class Operands {
        /**
         * Public, mutable fields; a null column means that side's column is unknown.
         */
        public Side side;
        public ColumnInfo leftColumn;
        public Expression leftValue;
        public ColumnInfo rightColumn;
        public Expression rightValue;
    }
}
