package ObveNor;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

final class DateValues {
  // a timestamp, date or time in its JDBC escape form (yyyy-mm-dd hh:mm:ss.f, yyyy-mm-dd, hh:mm:ss)
  static Object parse(String text) throws ProtocolException {
    String value = text.trim();
    try {
      return Timestamp.valueOf(value);
    } catch (IllegalArgumentException e) {
      try {
        return Date.valueOf(value);
      } catch (IllegalArgumentException e2) {
        try {
          return Time.valueOf(value);
        } catch (IllegalArgumentException e3) {
          throw SqlExceptions.create("Invalid date/time value: {0}.", text);
        }
      }
    }
  }
}
