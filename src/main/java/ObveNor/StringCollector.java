/*
 * Wraps a private string list. drainToArray copies it to an array in list order and then empties
 * it, while clear only empties it.
 */
package ObveNor;

import java.util.ArrayList;

public class StringCollector implements Resettable {
    private ArrayList<String> list = new ArrayList<String>();

    public String[] drainToArray() {
        String[] arr = list.toArray(new String[list.size()]);
        list.clear();
        return arr;
    }

    @Override
    public void clear() throws Exception {
        list.clear();
    }
}
