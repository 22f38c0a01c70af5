package ObveNor;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * Writes a value in MySQL's binary row protocol for its field type. NULL values are left out: the
 * row's NULL bitmap carries them.
 */
final class BinaryValueWriter {
  /**
   * i is the column index in row. type must be the type announced for that column, or the bytes
   * will not match what the client decodes.
   */
  static void write(int type, PacketOutput out, Charset encoding, int i, RowData row) throws Exception {
    Object v = row.getValue(i);
    if (v == null) {
      return;
    }
    switch (type) {
      case 1: // TINY
        out.writeByte(((Number) v).intValue());
        break;
      case 2: // SHORT
      case 13: // YEAR
        out.writeShort(((Number) v).intValue());
        break;
      case 3: // LONG
      case 9: // INT24
      case 16: // BIT, announced as LONG in the field packet
        out.writeInt(((Number) v).intValue());
        break;
      case 8: // LONGLONG
        out.writeLong(((Number) v).longValue());
        break;
      case 4: // FLOAT
        out.writeInt(Float.floatToIntBits(((Number) v).floatValue()));
        break;
      case 5: // DOUBLE
        out.writeLong(Double.doubleToLongBits(((Number) v).doubleValue()));
        break;
      case 7: // TIMESTAMP
      case 10: // DATE
      case 12: // DATETIME
        // java.sql.Date and LocalDate become midnight of that day. Any other value must be a
        // LocalDateTime, or the cast fails.
        LocalDateTime t = v instanceof java.sql.Timestamp ? ((java.sql.Timestamp) v).toLocalDateTime()
            : v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
            : v instanceof LocalDate ? ((LocalDate) v).atStartOfDay() : (LocalDateTime) v;
        // Length byte: 4 for a DATE (year, month, day only), 11 when hour, minute, second and
        // microseconds follow.
        out.writeByte(type == 10 ? 4 : 11);
        out.writeShort(t.getYear());
        out.writeByte(t.getMonthValue());
        out.writeByte(t.getDayOfMonth());
        if (type != 10) {
          writeTime(out, t.toLocalTime());
        }
        break;
      case 11: // TIME
        // 12 bytes follow: a zero sign byte (positive), a zero day count, then hour, minute,
        // second and microseconds.
        out.writeByte(12);
        out.writeByte(0);
        out.writeInt(0);
        writeTime(out, v instanceof java.sql.Time ? ((java.sql.Time) v).toLocalTime() : (LocalTime) v);
        break;
      default: // strings, decimals, blobs: length-encoded bytes
        if (v instanceof byte[]) {
          PacketBuilder.writeLengthEncodedInteger(out, ((byte[]) v).length);
          out.write((byte[]) v);
        } else {
          PacketBuilder.writeLengthEncodedString(out, v.toString(), encoding);
        }
    }
  }

  private static void writeTime(PacketOutput out, LocalTime t) {
    out.writeByte(t.getHour());
    out.writeByte(t.getMinute());
    out.writeByte(t.getSecond());
    // Nanoseconds to microseconds, truncating: 123456789 ns gives 123456.
    out.writeInt(t.getNano() / 1000);
  }
}
