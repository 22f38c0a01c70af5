package ObveNor;

/**
 * One result row: its fields, its values (null for NULL), and whether it goes out in the binary
 * protocol.
 */
class RowData {
  private final FieldList fields;
  private final Object[] values;
  private final boolean binary;

  RowData(FieldList fields, Object[] values, boolean binary) {
    this.fields = fields;
    this.values = values;
    this.binary = binary;
  }

  boolean isBinary() {
    return binary;
  }

  int getColumnCount() {
    // The count follows values.length, not the field list.
    return values.length;
  }

  FieldInfo getField(int i) {
    return fields.getField(i);
  }

  Object getValue(int i) {
    return values[i];
  }

  /**
   * Any non-null value gives its toString(), whatever mode is.
   */
  String getString(int mode, int i) {
    return values[i] == null ? null : values[i].toString();
  }
}
