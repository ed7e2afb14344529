/*
 * Draws each day cell of the check-in calendar from the items held by a LiteratureListPresenter.
 * onDrawToday and onDrawDay use the presenter's item list and date-range checks to choose a cell's
 * text colour, background and label. They also make completed or missed in-range days clickable. A
 * click sends a page analytics event and passes the item's courseHourId and courseId to the
 * callback stored by setData. Until setData runs, the presenter is null, so onDrawDay leaves cells
 * untouched and onDrawToday shows today as a rest day.
 */
package app.literature.checkin

import android.view.View
import android.widget.TextView
import analytics.PageEvent
import calendaradapter.BaseCalendarAdapter
import calendarmodel.CalendarDay
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListPresenter
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import java.util.Calendar
import java.util.Date
import openclass.R
import sdk.DxySdkManager
import app.util.setTextColorRes

class CheckInDayAdapter<T>(layoutId: Int) : BaseCalendarAdapter<Map<String, Map<String, LiteratureListBean>>>(layoutId) {
    /**
     * Stays null until setData; every draw reaches it through ?.let, so an adapter without a
     * presenter installs no click handlers.
     */
    private var presenter: LiteratureListPresenter? = null

    // Called with (courseHourId, courseId) when a day is tapped
    private lateinit var mPredicate: (audioId: Int, audioGroupId: Int) -> Unit

    /**
     * Sets the presenter and the callback together. Click handlers are only installed inside
     * presenter branches, so the lateinit callback is always assigned before a handler can call
     * it.
     */
    fun setData(presenter: LiteratureListPresenter, predicate: (audioId: Int, audioGroupId: Int) -> Unit) {
        this.presenter = presenter
        mPredicate = predicate
    }

    override fun onBindItemView(itemView: View, year: Int, month: Int, day: Int) {
        cache?.let {}
    }

    /**
     * Starts today's cell grey with no background. It upgrades the cell only when the presenter
     * has an item for today whose binding date falls inside the camp range; with no item the cell
     * gets the rest-day label.
     */
    override fun onDrawToday(todayView: View) {
        val dayTv = todayView.findViewById<TextView>(R.id.tv_day_of_month)
        setTextColorRes(dayTv, R.color.color_cccccc)
        dayTv.background = null
        val bean = presenter?.findTodayItem()
        if (bean == null) {
            dayTv.text = "休"
        } else {
            // findTodayItem is called a second time here. The range check uses the first result's
            // bindingDate, while the click, status and label use this second result.
            presenter?.let { presenter ->
                presenter.findTodayItem()?.let { listBean ->
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(bean.bindingDate)
                    // Calendar.MONTH is zero-based, so isDateInRange receives months 0 to 11. An
                    // out-of-range date keeps the grey styling set above and gets no click
                    // listener.
                    if (presenter.isDateInRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
                        setTextColorRes(dayTv, R.color.color_ffffff)
                        dayTv.setOnClickListener {
                            PageEvent.create("app_e_openclass_go_checkin_calendar", "app_p_openclass_audio_list")
                                    .setObjectId(listBean.courseId.toString())
                                    .setExtras(mapOf("classType" to 7))
                                    .send()
                            mPredicate(listBean.courseHourId, listBean.courseId)
                        }
                        // A signStatus of exactly 1 shows the completed background and keeps the
                        // existing text. Any other value shows today's punch background and the
                        // today label.
                        if (listBean.signStatus == 1) {
                            dayTv.setBackgroundResource(R.drawable.complete_punch)
                        } else {
                            dayTv.setBackgroundResource(R.drawable.punch_today)
                            dayTv.text = "今"
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks every presenter item for each cell, so with an empty item list the cell keeps whatever
     * the calendar drew. The range and bound-day checks depend only on the cell's date, so grey
     * styling is reapplied once per item. Only an item whose binding date equals the cell's date
     * styles it further.
     */
    override fun onDrawDay(dayView: View, date: CalendarDay) {
        val dayTV = dayView.findViewById<TextView>(R.id.tv_day_of_month)
        presenter?.let { presenter ->
            val boundDays = presenter.getBoundDaysInMonth(date.year, date.month)
            for (i in 0 until presenter.mItemList.size) {
                val calendar = Calendar.getInstance()
                val bean = presenter.mItemList[i]
                val bindingDate = bean.bindingDate
                val bindingCalendar = Date(bindingDate)
                calendar.time = bindingCalendar
                val bindingYear = calendar.get(Calendar.YEAR)
                val bindingMonth = calendar.get(Calendar.MONTH)
                val bindingDay = calendar.get(Calendar.DAY_OF_MONTH)
                if (presenter.isDateInRange(date.year, date.month, date.day)) {
                    if (boundDays.contains(date.day)) {
                        // Both the binding fields and Calendar use zero-based months, so this
                        // matches only if CalendarDay.month is numbered the same way.
                        if (bindingYear == date.year && bindingMonth == date.month && bindingDay == date.day) {
                            if (!bean.isPublished) {
                                setTextColorRes(dayTV, R.color.color_333333)
                                dayTV.background = null
                            } else {
                                setTextColorRes(dayTV, R.color.color_ffffff)
                                // Example: a published item with signStatus 0 whose bindingDate is
                                // earlier than server time gets the expired background, the
                                // make-up label and a click handler. If server time is not yet
                                // past bindingDate, the cell is drawn plain and is not clickable.
                                if (bean.signStatus == 0) {
                                    val studyDate = DxySdkManager.getInstance().getServerTimeMillis()
                                    // A past, unsigned day can still be made up
                                    if (Date(studyDate).after(bindingCalendar)) {
                                        dayTV.setBackgroundResource(R.drawable.expired_punch)
                                        dayTV.text = "补"
                                        dayTV.setOnClickListener {
                                            mPredicate(bean.courseHourId, bean.courseId)
                                            PageEvent.create("app_e_openclass_go_checkin_calendar", "app_p_openclass_audio_list")
                                                    .setObjectId(bean.courseId.toString())
                                                    .setExtras(mapOf("classType" to 7))
                                                    .send()
                                        }
                                    } else {
                                        setTextColorRes(dayTV, R.color.color_333333)
                                        dayTV.background = null
                                    }
                                } else {
                                    // Any nonzero signStatus counts as completed here, whereas
                                    // onDrawToday tests for exactly 1.
                                    dayTV.setBackgroundResource(R.drawable.complete_punch)
                                    dayTV.setOnClickListener {
                                        mPredicate(bean.courseHourId, bean.courseId)
                                        PageEvent.create("app_e_openclass_go_checkin_calendar", "app_p_openclass_audio_list")
                                                .setObjectId(bean.courseId.toString())
                                                .setExtras(mapOf("classType" to 7))
                                                .send()
                                    }
                                }
                            }
                        }
                    } else {
                        // A day inside the camp range but missing from the month's bound days is
                        // drawn grey with the rest-day label.
                        setTextColorRes(dayTV, R.color.color_cccccc)
                        dayTV.background = null
                        dayTV.text = "休"
                    }
                } else {
                    setTextColorRes(dayTV, R.color.color_cccccc)
                    dayTV.background = null
                }
            }
        }
    }
}
