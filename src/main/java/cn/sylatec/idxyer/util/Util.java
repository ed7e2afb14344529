package cn.sylatec.idxyer.util;

import app.util3.DateUtil;

/**
 * 相对时间显示
 */
public class Util {

    /**
     * "yyyy-MM-dd HH:mm:ss" text as "5 分钟前", " 昨天" and the like (see DateUtil.friendlyTime);
     * with relative false, just the date.
     */
    public static String relativeTime(String dateTime, boolean relative) {
        return DateUtil.friendlyTimeFromString(dateTime, relative);
    }
}
