/*
 * A header item, a marker type with no members.
 */
package ObveNor;

public interface HeaderItem {
}
