package app.util2;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.image.DateUtils2;

/**
 * 时间格式化：播放时长、日期、消息列表时间
 */
public class TimeFormatter {

    /**
     * A play position or duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour up;
     * negative values count as 0.
     */
    public static String format(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String format(int millis) {
        return format((long) millis);
    }

    public static String formatMillis(long millis) {
        return format(millis);
    }

    /**
     * The date in the pattern, e.g. "MM-dd HH:mm"; an empty pattern gives "".
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null || TextUtils.isEmpty(pattern)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return DateUtils2.isSameDay(millis1, millis2);
    }

    /**
     * Whether the time falls in the current calendar year.
     */
    public static boolean isSameYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * Message list times: "HH:mm" today, "昨天" yesterday, "MM-dd" earlier this year, else
     * "yyyy-MM-dd"; "" for a time of 0 or less.
     */
    public static String formatSmartTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        if (isSameDay(millis, now)) {
            return formatDate(new Date(millis), "HH:mm");
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(millis, yesterday.getTimeInMillis())) {
            return "昨天";
        }
        if (isSameYear(millis)) {
            return formatDate(new Date(millis), "MM-dd");
        }
        return formatDate(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * Today as a number such as 20190315.
     */
    public static int getTodayDateInt() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
