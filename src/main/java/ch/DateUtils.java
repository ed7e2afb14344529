package ch;

import java.util.Date;

import app.util2.TimeFormatter;

/**
 * 日期格式化与同日判断
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return TimeFormatter.formatDate(date, pattern);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return TimeFormatter.isSameDay(millis1, millis2);
    }
}
