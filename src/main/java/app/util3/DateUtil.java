package app.util3;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.image.DateUtils2;

public class DateUtil {
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    };


    public static Date parseDateTime(String text) {
        try {
            if (text == null) {
                return null;
            }
            return dateTimeFormat.get().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(long millis) {
        return formatDateTimeWithPattern(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTimeWithPattern(long millis, String pattern) {
        if (millis > 0 && !TextUtils.isEmpty(pattern)) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }
        return null;
    }

    public static long parseMillis(String text, String pattern) {
        try {
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(pattern)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                return dateFormat.parse(text).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String friendlyTimeFromString(String text, boolean showtotle) {
        return friendlyTime(parseDateTime(text), showtotle);
    }

    public static String friendlyTime(Date dt, boolean showtotle) {
        if (dt == null) {
            return "未知";
        }

        String result = "";
        if (showtotle) {
            Calendar c = Calendar.getInstance();
            if (dateFormat.get().format(c.getTime()).equals(dateFormat.get().format(dt))) {
                int h = (int) ((c.getTimeInMillis() - dt.getTime()) / (1000 * 60 * 60));
                if (h == 0) {
                    result = Math.max((c.getTimeInMillis() - dt.getTime()) / (1000 * 60), 1) + " 分钟前";
                } else {
                    result = h + " 小时前";
                }
                return result;
            }

            long today = c.getTimeInMillis() / (1000 * 60 * 60 * 24);
            long otherDay = dt.getTime() / (1000 * 60 * 60 * 24);
            int d = (int) (today - otherDay);
            if (d == 0) {
                // 今天
                int h = (int) ((c.getTimeInMillis() - dt.getTime()) / (1000 * 60 * 60));
                if (h == 0) {
                    result = Math.max((c.getTimeInMillis() - dt.getTime()) / (1000 * 60), 1) + " 分钟前";
                } else {
                    result = h + " 小时前";
                }
            } else if (d == 1) {
                result = " 昨天";
            } else if (d == 2) {
                result = " 前天";
            } else if (d > 2 && d <= 10) {
                result = d + " 天前";
            } else if (d > 10) {
                result = dateFormat.get().format(dt);
            }
        }
        else {
            result = dateFormat.get().format(dt);
        }
        return result;
    }

    public static String padTwoDigits(int n) {
        if (n < 10) {
            return "0" + n;
        }
        return String.valueOf(n);
    }

    private static final String FORMAT_HOUR = "##.##";

    /**
     * 按约 1/3600 的比例换算成小时
     *
     * @param mills 时长
     * @return 小时
     */
    public static String formatHours(Long mills) {
        return new DecimalFormat(FORMAT_HOUR).format(mills * 0.000278f);
    }

    /**
     * 将若干秒的时间用中文描述， eg: 若干小时，若干分钟，若干秒。
     * @param durationSeconds 若干秒
     * @return 中文描述
     */
    public static String formatDurationChinese(int durationSeconds) {
        if (durationSeconds == 0) {
            return "0分钟0秒";
        }
        int hours = durationSeconds / 3600;
        int minutes = (durationSeconds % 3600)/60;
        int seconds = durationSeconds % 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟" + seconds + "秒";
        }
        return minutes + "分钟" + seconds + "秒";
    }

    /**
     * 将若干毫秒数的时间用中文描述， eg: 若干小时，若干分钟。
     * @param durationMS 若干毫秒
     * @return 中文描述
     */
    public static String formatDurationChineseMs(int durationMS) {
        if (durationMS == 0) {
            return "0分0秒";
        }
        int hours = durationMS / 3600000;
        int minutes = (durationMS % 3600000) / 60000;
        int seconds = (durationMS % 60000) / 1000;
        if (hours > 0) {
            return hours + "时" + minutes + "分";
        }
        return minutes + "分" + seconds + "秒";
    }

    /**
     * 将若干秒的时间用：描述，常用于视频，音频的时长显示
     * @param durationSeconds 若干秒
     * @return eg. 1:0:38, (h:m:s)
     */
    public static String formatDurationColon(int durationSeconds) {
        if (durationSeconds == 0) {
            return "0:0";
        }
        int hours = durationSeconds / 3600;
        int minutes = (durationSeconds % 3600)/60;
        int seconds = durationSeconds % 60;
        if (hours > 0) {
            return hours + ":" + minutes + ":" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * 以若干毫秒数为时钟格式，生成用：分割的字符串。如： 00:00:00.0
     * @param millis 若干毫秒
     * @return 时钟格式字符串
     */
    public static String formatMillisClock(long millis) {
        if (millis == 0) return "00:00:00.0";
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.S");
        f.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return f.format(millis);
    }

    /**
     * 以若干毫秒数为时钟格式，生成用：分割的字符串。如： 00:00:00
     * @param millis 若干毫秒
     * @return 时钟格式字符串
     */
    public static String formatHmsClock(long millis) {
        if (millis == 0) {
            return "00:00:00";
        }
        int hours = (int)(millis/(1000 * 60 * 60));
        int minutes = (int)(millis % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int)(millis % (1000 * 60) / 1000);
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * The date in the pattern; an empty pattern gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate(Date date, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return dateTimeFormat.get().format(date);
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return DateUtils2.isSameDay(millis1, millis2);
    }
}
