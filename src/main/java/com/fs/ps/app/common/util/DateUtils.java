/*
 * Static conversions between LocalDateTime, SQL Timestamp and formatted text, plus minute
 * differences and millisecond offsets; the converters pass null through, while the arithmetic
 * methods need non-null arguments.
 */
package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtils {

  public static String toString(LocalDateTime dateTime, String pattern) {
    return dateTime == null ? null : dateTime.format(DateTimeFormatter.ofPattern(pattern));
  }

  public static LocalDateTime toLocalDateTime(Timestamp timestamp) {
    return timestamp == null ? null : timestamp.toLocalDateTime();
  }

  public static Timestamp toTimeStamp(LocalDateTime dateTime) {
    return dateTime == null ? null : Timestamp.valueOf(dateTime);
  }

  public static Timestamp getCurrentTimeStamp() {
    return new Timestamp(System.currentTimeMillis());
  }

  /**
   * Truncates toward zero, so 90 seconds apart gives 1, and a to that comes before from gives a
   * negative count.
   */
  public static long getTimeDifferenceInMinute(Timestamp from, Timestamp to) {
    return Duration.between(from.toInstant(), to.toInstant()).toMinutes();
  }

  public static Timestamp addMsToTimestamp(long ms, Timestamp timestamp) {
    return new Timestamp(timestamp.getTime() + ms);
  }
}
