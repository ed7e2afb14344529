/*
 * Shows one day's learning history as a vertical timeline list, one row per course with its title
 * and time spent. The list stays null until setHistories is called, and the setter does not notify
 * the RecyclerView, so the caller must call notifyDataSetChanged afterwards. Tapping a row passes
 * that course's id and type to the presenter, which looks up purchase status and sends the result
 * back through DayRecordView.openCourse.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R.id as idRes
import app.application.R.layout as layoutId
import app.util.invisible
import app.util.setTextOrEmpty
import app.util.visible
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.data.model.LearningHistoryRecord

class DayRecordAdapter(private val presenter: DayRecordPresenter) : RecyclerView.Adapter<DayRecordAdapter.HistoryViewHolder>() {

    /**
     * Null until setHistories is called, so getItemCount reports 0 and onBindViewHolder does
     * nothing.
     */
    private var histories: List<LearningHistoryRecord.History>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return LayoutInflater.from(parent.context).inflate(layoutId.item_course_learning_record, parent, false)
                .run {
                    HistoryViewHolder(this)
                }
    }

    override fun getItemCount(): Int {
        return histories?.size ?: 0
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        histories?.also {
            holder.bind(it[position], position)
        }
    }

    /**
     * Stores the given list as is and does not notify observers; the fragment calls
     * notifyDataSetChanged right after this.
     */
    fun setHistories(recordList: List<LearningHistoryRecord.History>) {
        this.histories = recordList
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(history: LearningHistoryRecord.History, position: Int) {
            itemView.apply {

                // time line
                when (position) {
                    0 -> {
                        if (itemCount == 1) {
                            this.findViewById<View>(idRes.v_time_line_2).invisible()
                        }
                        this.findViewById<View>(idRes.v_time_line_1).invisible()
                    }
                    // Only reached when position is not 0, so a one-item list is handled entirely
                    // by the branch above.
                    itemCount - 1 -> {
                        this.findViewById<View>(idRes.v_time_line_2).invisible()
                    }
                    else -> {
                        this.findViewById<View>(idRes.v_time_line_2).visible()
                    }
                }

                // divider
                when (position) {
                    // No divider above the first row; every other row shows one.
                    0 -> this.findViewById<View>(idRes.v_item_divider).invisible()
                    else -> this.findViewById<View>(idRes.v_item_divider).visible()
                }

                this.findViewById<TextView>(idRes.tv_course_name).text = history.title
                // Multiplying by 1000L makes the product a Long, e.g. duration 90 becomes 90000,
                // which is then formatted as a clock string.
                this.findViewById<TextView>(idRes.tv_learning_time).setTextOrEmpty("${DateUtil.formatHmsClock(history.duration * 1000L)}")
                // Captures this row's course id and type; the presenter's answer arrives later
                // through the view's openCourse.
                this.setOnClickListener {
                    presenter.loadPurchaseStatus(history.courseId, history.courseType)
                }
            }
        }

    }

}
