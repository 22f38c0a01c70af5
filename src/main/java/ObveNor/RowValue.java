/*
 * A row value type with no members of its own.
 */
package ObveNor;

public class RowValue {
}
