package ObveNor;

import java.sql.JDBCType;
import java.sql.Types;

final class TypeCodes {
  // JDBC type code of a type name; names JDBC does not know give OTHER
  static int codeOf(String typeName) {
    try {
      return JDBCType.valueOf(typeName.trim().toUpperCase()).getVendorTypeNumber();
    } catch (IllegalArgumentException e) {
      return Types.OTHER;
    }
  }
}
