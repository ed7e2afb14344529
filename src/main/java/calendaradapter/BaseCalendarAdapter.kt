package calendaradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import calendarmodel.CalendarDay

/**
 * Makes the day cells of a month calendar from one layout: the calendar inflates a cell per day, binds it, then
 * lets onDrawToday or onDrawDay style it. cache holds whatever data the cells are drawn from.
 */
abstract class BaseCalendarAdapter<T>(private val layoutId: Int) {

    var cache: T? = null

    private var onRefresh: (() -> Unit)? = null

    fun createDayView(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    open fun onBindItemView(itemView: View, year: Int, month: Int, day: Int) {
    }

    abstract fun onDrawToday(todayView: View)

    abstract fun onDrawDay(dayView: View, date: CalendarDay)

    fun setOnRefreshListener(listener: (() -> Unit)?) {
        onRefresh = listener
    }

    /**
     * Redraws the cells of the calendar this adapter is attached to.
     */
    fun refresh() {
        onRefresh?.invoke()
    }
}
