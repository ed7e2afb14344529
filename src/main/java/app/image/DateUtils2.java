/*
 * Checks whether two epoch-millisecond instants fall on the same calendar day in the device's
 * default time zone.
 */
package app.image;

import android.text.format.Time;

public class DateUtils2 {
    //如果是同一天
    public static boolean isSameDay(long mills1, long mills2) {
        Time a = new Time();
        // One Time object is reused, so its fields are copied out before the second set call
        // overwrites them.
        a.set(mills1);
        int yearA = a.year;
        int montyA = a.month;
        int monthDayA = a.monthDay;

        a.set(mills2);
        int yearB = a.year;
        int montyB = a.month;
        int monthDayB = a.monthDay;
        return yearA == yearB && montyA == montyB && monthDayA == monthDayB ? true : false;
    }
}
