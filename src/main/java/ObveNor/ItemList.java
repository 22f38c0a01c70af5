/*
 * A list of parsed items, used for function arguments and insert rows.
 */
package ObveNor;

import java.util.ArrayList;

public class ItemList<T> extends ArrayList<T> {
}
