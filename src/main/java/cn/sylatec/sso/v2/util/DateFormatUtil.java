/*
 * Formats epoch milliseconds or a Date as text: a fixed year-month-day form in the China locale,
 * or any given pattern in the device locale.
 */
package cn.sylatec.sso.v2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

  public static String formatDate(long date) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(date));
  }

  public static String format(Date date, String pattern) {
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }
}
