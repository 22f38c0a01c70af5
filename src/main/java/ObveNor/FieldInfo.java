package ObveNor;

/**
 * A result column or statement parameter as a column definition packet describes it. Types are
 * MySQL's field type codes (3 LONG, 8 LONGLONG, 253 VAR_STRING, 252 BLOB, ...).
 */
class FieldInfo {
  String table;
  String originalTable;
  String name;
  String originalName;
  /**
   * 33 is the default charset number; MysqlCharset maps id 33 to utf8.
   */
  int charsetNumber = 33;
  int length;
  int type;
  int flags;
  int decimals;

  FieldInfo(String table, String name, int type, int length) {
    // The original names start equal to the given ones and differ only after a direct field write.
    this.table = this.originalTable = table;
    this.name = this.originalName = name;
    this.type = type;
    this.length = length;
  }

  String getTable() {
    return table;
  }

  String getOriginalTable() {
    return originalTable;
  }

  String getName() {
    return name;
  }

  String getOriginalName() {
    return originalName;
  }

  int getCharsetNumber() {
    return charsetNumber;
  }

  int getLength() {
    return length;
  }

  int getType() {
    return type;
  }

  int getFlags() {
    return flags;
  }

  int getDecimals() {
    return decimals;
  }
}
