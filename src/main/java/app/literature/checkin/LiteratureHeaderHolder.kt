/*
 * Binds the header row of the literature list from a LiteratureListPresenter. The row holds a
 * check-in calendar, the lesson count, today's study card or a status tip, and the sort-order
 * toggle. The first bind builds the calendar and its CheckInDayAdapter once; each later bind only
 * refreshes that adapter and rewrites the text views. The same predicate callback goes to the day
 * adapter and to today's card, so both tap paths report courseHourId and courseId alike.
 */
package app.literature.checkin

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import calendarlistener.OnMonthChangedListener
import calendarmodel.CalendarDay
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListPresenter
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.item_literature_list_head.view.*
import openclass.R
import sdk.DxySdkManager
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible

class LiteratureHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Also serves as the one-time setup flag: null means the calendar on this holder has not been
     * configured yet.
     */
    private var dayAdapter: CheckInDayAdapter<Map<String, Map<String, LiteratureListBean>>>? = null

    /**
     * Inflates without attaching, since RecyclerView adds the item view to the parent itself.
     */
    companion object Factory {
        fun create(parent: ViewGroup): LiteratureHeaderHolder {
            return LiteratureHeaderHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_literature_list_head, parent, false)
            )
        }
    }

    /**
     * Can be called repeatedly for the same holder. The day adapter and month listener keep the
     * presenter and predicate from the first call; later presenters drive only the text views.
     */
    fun bind(mPresenter: LiteratureListPresenter, predicate: (audioId: Int, audioGroupId: Int) -> Unit) {
        itemView.apply {
            var initialYear: Int
            var initialMonth: Int
            if (dayAdapter == null) {
                // The starting month comes from the SDK's server time; Calendar.MONTH is
                // zero-based, so initialMonth runs from 0 to 11.
                val calendar = Calendar.getInstance().apply { timeInMillis = DxySdkManager.getInstance().getServerTimeMillis() }
                initialYear = calendar.get(Calendar.YEAR)
                initialMonth = calendar.get(Calendar.MONTH)
                val tempCalendar = Calendar.getInstance().apply { time = Date(mPresenter.endTime) }
                // Outside the camp period the calendar opens on the camp's end date
                if (!mPresenter.isDateInRange(initialYear, initialMonth, calendar.get(Calendar.DAY_OF_MONTH))) {
                    initialYear = tempCalendar.get(Calendar.YEAR)
                    initialMonth = tempCalendar.get(Calendar.MONTH)
                    literature_check_in_caleandar.setDate(initialYear, initialMonth, tempCalendar.get(Calendar.DAY_OF_MONTH))
                }
                literature_check_in_caleandar.refresh()
                literature_check_in_caleandar.setScaleEnable(true)
                literature_check_in_caleandar.showOverflowDate = false
                // Whenever the shown month changes, reapplies the same two-month limits and arrow
                // visibility. It does not touch setCanDrag, so dragging stays as decided on the
                // first bind.
                literature_check_in_caleandar.setOnMonthChangedListener(
                        object : OnMonthChangedListener {
                            override fun onMonthChanged(date: CalendarDay) {
                                literature_check_in_caleandar.apply {
                                    // date.month - 2 can drop below 0, and date.month + 2 can
                                    // exceed 11; the value is passed to isMonthInRange unchanged.
                                    minDate = mPresenter.isMonthInRange(date.year, date.month - 2)
                                    maxDate = mPresenter.isMonthInRange(date.year, date.month + 2)
                                    if (mPresenter.isMonthInRange(date.year, date.month - 1)) {
                                        lastMonthButtonVisibility = View.VISIBLE
                                    } else {
                                        lastMonthButtonVisibility = View.GONE
                                    }
                                    if (mPresenter.isMonthInRange(date.year, date.month + 1)) {
                                        nextMonthButtonVisibility = View.VISIBLE
                                    } else {
                                        nextMonthButtonVisibility = View.GONE
                                    }
                                }
                            }
                        })
                dayAdapter = CheckInDayAdapter<Map<String, Map<String, LiteratureListBean>>>(R.layout.layout_calendar_date)
                // setData runs before the adapter is attached, so the calendar's first draws
                // already see the presenter and callback.
                dayAdapter?.setData(mPresenter, predicate)
                literature_check_in_caleandar.vagueAdapter = dayAdapter
                literature_check_in_caleandar.minDate = mPresenter.isMonthInRange(initialYear, initialMonth - 2)
                literature_check_in_caleandar.maxDate = mPresenter.isMonthInRange(initialYear, initialMonth + 2)
                if (mPresenter.isMonthInRange(initialYear, initialMonth - 1)) {
                    literature_check_in_caleandar.setLastMonthButtonVisibility(View.VISIBLE)
                } else {
                    literature_check_in_caleandar.setLastMonthButtonVisibility(View.GONE)
                }
                if (mPresenter.isMonthInRange(initialYear, initialMonth + 1)) {
                    literature_check_in_caleandar.setNextMonthButtonVisibility(View.VISIBLE)
                } else {
                    literature_check_in_caleandar.setNextMonthButtonVisibility(View.GONE)
                }
                // Dragging is enabled only when both neighbouring months are reachable, that is,
                // when both arrow buttons were made visible above.
                if (literature_check_in_caleandar.lastMonthButtonVisibility == View.VISIBLE && literature_check_in_caleandar.nextMonthButtonVisibility == View.VISIBLE) {
                    literature_check_in_caleandar.setCanDrag(true)
                } else {
                    literature_check_in_caleandar.setCanDrag(false)
                }
            }
            // Runs on every bind, so punch states are redrawn each time the header is bound.
            dayAdapter?.refresh()

            literature_total_course_tv.setTextOrEmpty("共 ${mPresenter.mItemList.size} 课时")

            // When isBeforeStart returns true, the tip shows the end-of-camp text if isAfterEnd is
            // also true; otherwise today's card if an item exists for today; otherwise the
            // rest-day text. When it returns false, the tip shows the camp start date.
            if (mPresenter.isBeforeStart()) {
                if (mPresenter.isAfterEnd()) {
                    rest_day_tips_tv.text = context.resources.getString(R.string.end_of_training_camp_reminder)
                } else if (mPresenter.findTodayItem() != null) {
                    mPresenter.findTodayItem()?.let {
                        it.apply {
                            // Nothing else in bind reverses these visibility changes, so later
                            // binds that take another branch change only the tip text.
                            rest_day_tips_tv.gone()
                            today_study_title_tv.visible()
                            today_study_content_tv.visible()
                            clock_in_tv.visible()
                            today_study_content_tv.text = name
                            // A signStatus of 0 shows the read-to-check-in label; any other value
                            // shows the checked-in label and its own background.
                            if (signStatus == 0) {
                                clock_in_tv.text = context.resources.getString(R.string.clocked_to_read)
                            } else {
                                clock_in_tv.text = context.resources.getString(R.string.aleady_clock_in)
                                clock_in_tv.setBackgroundResource(R.drawable.bg_63c8a4_corners_fifity)
                            }
                            // The whole info area is the tap target. It sends the check-in
                            // analytics event and passes this item's courseHourId and courseId to
                            // predicate.
                            straint_clock_in_info.setOnClickListener {
                                PageEvent.create("app_e_openclass_go_checkin", "app_p_openclass_audio_list")
                                        .setObjectId(courseId.toString())
                                        .setExtras(mapOf("classType" to 7))
                                        .send()
                                predicate(courseHourId, courseId)
                            }
                        }
                    }
                } else {
                    rest_day_tips_tv.text = context.resources.getString(R.string.rest_day_no_need_clock_in)
                }
            } else {
                rest_day_tips_tv.setTextOrEmpty("训练营开始时间" + SimpleDateFormat(" yyyy 年 M 月 dd 日", Locale.CHINA).format(Date(mPresenter.startTime)))
            }

            // loaded also acts as the sort-direction flag: true labels the button with the
            // forward-order text, false with the reverse-order text.
            if (mPresenter.loaded) {
                literature_reverse_course_iv.text = "正序"
            } else {
                literature_reverse_course_iv.text = "倒序"
            }
            literature_reverse_course_iv.setOnClickListener {
                // Flips the flag and tells the list adapter to redraw its rows in the new order.
                // The button label changes only when this header is bound again.
                mPresenter.loaded = !mPresenter.loaded
                mPresenter.mListAdapter.notifyDataSetChanged()
            }

        }

    }
}
