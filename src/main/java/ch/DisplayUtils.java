package ch;

import app.util3.DateUtil;

/**
 * 时间文字的显示形式
 */
public class DisplayUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" text as a relative time when relative, else as the date.
     */
    public static String decorate(String dateTime, boolean relative) {
        return DateUtil.friendlyTimeFromString(dateTime, relative);
    }
}
