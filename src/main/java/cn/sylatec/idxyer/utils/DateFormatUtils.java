package cn.sylatec.idxyer.utils;

import java.util.Date;

import app.util2.TimeFormatter;

/**
 * 帖子与搜索结果的时间显示
 */
public class DateFormatUtils {

    public static String format(Date date, String pattern) {
        return TimeFormatter.formatDate(date, pattern);
    }

    /**
     * "HH:mm" today, "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd".
     */
    public static String format(long millis) {
        Date date = new Date(millis);
        if (TimeFormatter.isSameDay(millis, System.currentTimeMillis())) {
            return format(date, "HH:mm");
        }
        return format(date, isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd");
    }

    public static boolean isThisYear(long millis) {
        return TimeFormatter.isSameYear(millis);
    }
}
