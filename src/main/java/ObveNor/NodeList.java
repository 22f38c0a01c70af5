/*
 * An ArrayList of nodes with nothing added.
 */
package ObveNor;

import java.util.ArrayList;

public class NodeList<T> extends ArrayList<T> {
}
