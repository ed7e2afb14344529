package calendarlistener

import calendarmodel.CalendarDay

/**
 * Told when the calendar shows another month; date is the first day of that month.
 */
interface OnMonthChangedListener {
    fun onMonthChanged(date: CalendarDay)
}
