package ObveNor;

/**
 * Enumeration of Join Types.
 *
 */
public enum JoinType {
  /**
   * Left Join.
   */
  LEFT,
  /**
   * Right Join.
   */
  RIGHT,
  /**
   * Full Join.
   */
  FULL,
  /**
   * Inner Join.
   */
  INNER,
  /**
   * Cross Product.
   */
  CROSS,
  /**
   * Natural joins.
   */
  NATURAL,
  /**
   * Comma joins.
   */
  COMMA,
  /**
   * Left semi join.
   */
  LEFT_SEMI,
  /**
   * Left anti join.
   */
  LEFT_ANTI,
  /**
   * No Join.
   */
  NONE
}
