package app.image;

import java.util.Calendar;
import java.util.Date;

import app.util2.TimeFormatter;
import app.util3.DateUtil;

/**
 * 时间显示与比较。Friendly times read like "5 分钟前", "3 小时前", " 昨天", "4 天前" up to ten days,
 * then "yyyy-MM-dd" (see DateUtil.friendlyTime).
 */
public class TimeUtils {

    /**
     * How many days back a time still counts as recent.
     */
    private static final int RECENT_DAYS = 7;

    public static String friendlyTime(long millis) {
        return DateUtil.friendlyTime(new Date(millis), true);
    }

    /**
     * A null time gives "".
     */
    public static String formatFriendly(Long millis) {
        return millis == null ? "" : friendlyTime(millis);
    }

    public static String formatRelative(long millis) {
        return friendlyTime(millis);
    }

    public static String formatTime(long millis) {
        return friendlyTime(millis);
    }

    public static String formatTime(long millis, String pattern) {
        return TimeFormatter.formatDate(new Date(millis), pattern);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return TimeFormatter.isSameDay(millis1, millis2);
    }

    /**
     * Whether the time is today.
     */
    public static boolean isSameDay(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis);
    }

    /**
     * Whether something stored at this time was recorded today, e.g. a prompt already shown.
     */
    public static boolean isRecorded(long millis) {
        return isSameDay(millis);
    }

    /**
     * Calendar days from the time's day to today: 0 today, 1 yesterday.
     */
    public static int daysSince(long millis) {
        return (int) ((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / (24L * 60 * 60 * 1000));
    }

    /**
     * Within the last RECENT_DAYS calendar days, today included.
     */
    public static boolean isRecent(long millis) {
        int days = daysSince(millis);
        return days >= 0 && days < RECENT_DAYS;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" text as a date; null or unreadable text gives the epoch.
     */
    public static Date parse(String text) {
        Date date = DateUtil.parseDateTime(text);
        return date == null ? new Date(0) : date;
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
