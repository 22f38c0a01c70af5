/*
 * An ordered list of column or parameter descriptions, read by index.
 */
package ObveNor;

import java.util.ArrayList;

class FieldList extends ArrayList<FieldInfo> {
  int getFieldCount() {
    return size();
  }

  FieldInfo getField(int i) {
    return get(i);
  }
}
