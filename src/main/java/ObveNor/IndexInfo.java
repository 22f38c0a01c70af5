/*
 * An index description with no members.
 */
package ObveNor;

class IndexInfo {
}
