package calendarmodel

/**
 * A day of the check-in calendar; month is 0-based as in java.util.Calendar.
 */
data class CalendarDay(val year: Int, val month: Int, val day: Int)
