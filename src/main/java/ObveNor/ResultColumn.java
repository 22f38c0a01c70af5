/*
 * A result column type with no members of its own.
 */
package ObveNor;

public class ResultColumn {
}
