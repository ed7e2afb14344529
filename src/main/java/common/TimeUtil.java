package common;

import java.util.Date;

import app.image.TimeUtils;
import app.util2.TimeFormatter;

/**
 * 列表中的时间显示
 */
public class TimeUtil {

    public static String friendlyTimeMode2(long millis) {
        return TimeUtils.friendlyTime(millis);
    }

    public static String format(long millis, String pattern) {
        return TimeFormatter.formatDate(new Date(millis), pattern);
    }

    /**
     * "MM-dd" within the current year, else "yyyy-MM-dd".
     */
    public static String getShowDate(long millis) {
        return format(millis, TimeFormatter.isSameYear(millis) ? "MM-dd" : "yyyy-MM-dd");
    }
}
