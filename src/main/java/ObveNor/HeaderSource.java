/*
 * Supplies the header items and may fail with any exception.
 */
package ObveNor;

import java.util.List;

public interface HeaderSource {
  List<HeaderItem> items() throws Exception;
}
