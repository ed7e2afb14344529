package cn.sylatec.idxyer.util;

import java.util.Date;

import app.util2.TimeFormatter;

/**
 * 按格式输出日期
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return TimeFormatter.formatDate(date, pattern);
    }
}
