/*
 * Holds a year, a one-based month and a day of month as public mutable fields, and derives new
 * dates from them. The three-argument constructor pulls a month that is out of range by one step
 * back into range. withDayOfMonth picks a day in this month or in the month before, and plusWeeks
 * shifts by whole weeks through java.util.Calendar. Both derivation methods return new objects and
 * never change the receiver; only the setters change it.
 */
package app.calendar.model;

import calendarutil.CalendarUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历时间
 * 
 */
public class CalendarDate implements Serializable{

    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;

    public CalendarDate() {
        this.year = CalendarUtil.getYear();
        this.month = CalendarUtil.getMonth();
        this.day = CalendarUtil.getDay();
    }


    /**
     * Corrects the month by a single step only: month 0 becomes 12 of the year before and month 13
     * becomes 1 of the year after, but month 14 also becomes 1 and month -3 becomes 12; the day is
     * stored unchecked.
     */
    public CalendarDate(int year, int month, int day) {
        if (month>12){
            month = 1;
            year++;
        }else if (month<1){
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }
    /**
     *
     * @param day of month
     * @return with day of month set
     */
    public CalendarDate withDayOfMonth(int day) {


        // Length of the previous month, used to map zero and negative days backwards from the
        // first of this month.
        int previousMonthMaxDays = CalendarUtil.getMonthDays(year, month - 1);

        // Days past this month's end keep the current day. With a previous month of 30 days, day 0
        // gives its 30th, day -29 gives its 1st, and day -30 or lower falls to the last branch and
        // keeps the current day.
        if (day > CalendarUtil.getMonthDays(year, month)) {
            return new CalendarDate(year, month, this.day);   // day无效，保持原先天数
        } else if (day > 0) {
            return new CalendarDate(year, month, day); // 当前月
        } else if (day > 0 - previousMonthMaxDays) {
            // month - 1 may be 0; the constructor then rolls it to month 12 of the year before.
            return new CalendarDate(year, month - 1, previousMonthMaxDays
                + day); // 返回上个月
        } else {
            return new CalendarDate(year, month, this.day);  // day无效，保持原先天数
        }
    }
    /**
     * 向后推N周
     * 
     * @param week 推移的周数
     * @return a new CalendarDate.
     */
    public CalendarDate plusWeeks(int week) {

        // Starts from today only to get an object; all three fields are overwritten below.
        CalendarDate date = new CalendarDate();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, this.year);
        // Calendar.MONTH counts from 0, hence the minus one here and the plus one when reading
        // back.
        cal.set(Calendar.MONTH, this.month - 1);
        cal.set(Calendar.DATE, this.day);
        // Calendar.add carries across month and year ends, and a negative week count moves back;
        // day 28 of a 30-day month plus one week lands on day 5 of the next month.
        cal.add(Calendar.DATE, week * 7);

        date.setYear(cal.get(Calendar.YEAR));
        date.setMonth(cal.get(Calendar.MONTH) + 1);
        date.setDay(cal.get(Calendar.DATE));

        return date;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }


    public int getYear() {
        return year;
    }


    public void setYear(int year) {
        this.year = year;
    }


    public int getMonth() {
        return month;
    }


    public void setMonth(int month) {
        this.month = month;
    }


    public int getDay() {
        return day;
    }


    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 判断日期是否相同
     * @param myCalendarDate2 日期
     */
    public boolean isSameDay(CalendarDate myCalendarDate2){
        // Null never matches; otherwise all three fields must be equal as stored, with no
        // normalizing first.
        if (myCalendarDate2 == null){
            return false;
        }
        return (this.getYear() == myCalendarDate2.getYear() &&
                this.getMonth() == myCalendarDate2.getMonth() &&
                this.getDay() == myCalendarDate2.getDay());
    }

}
