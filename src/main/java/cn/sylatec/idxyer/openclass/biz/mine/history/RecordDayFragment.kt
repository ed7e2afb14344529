/*
 * Shows one calendar day's learning record. newInstance packs a date and an optional parcelable
 * record into the arguments, and onCreate reads them back before the view exists. Once the view is
 * created, the fragment fills in the total study time and the course list, or shows the empty text
 * if there is no record or it has no history. Tapping a row goes from the adapter to
 * DayRecordPresenter, which calls openCourse here. openCourse then picks a destination from the
 * course type and whether the course was purchased.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R.id as idRes
import app.application.R.layout as layoutId
import router.Router
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.UrlJumper
import app.util2.UrlMatcher
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity
import cn.sylatec.idxyer.openclass.biz.widget.MaxHeightRecycleView
import cn.sylatec.idxyer.openclass.data.model.LearningHistoryRecord

class RecordDayFragment : BaseBindPresenterFragment<DayRecordPresenter>(), DayRecordView {

    private var calendarDate = 0L
    private var historyRecord: LearningHistoryRecord? = null
    private var adapter: DayRecordAdapter? = null

    /**
     * Arguments are read here so historyRecord is ready before onViewCreated runs setupRecordList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            calendarDate = it.getLong("calendarDate", 0)
            // The key is present only when newInstance received a non-null record; otherwise
            // historyRecord stays null and the empty state is shown.
            if (it.containsKey("LearningHistoryRecord")) {
                historyRecord = it.getParcelable("LearningHistoryRecord")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId.fragment_every_day_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecordList()
    }

    /**
     * Relies on the fragment's view already existing, which is why it is called from
     * onViewCreated; view!! would throw otherwise.
     */
    private fun setupRecordList() {
        view!!.findViewById<MaxHeightRecycleView>(idRes.rv_course_record)
                .also {
                    it.layoutManager = LinearLayoutManager(context)
                    // The adapter shares this fragment's presenter so row taps can call
                    // loadPurchaseStatus.
                    adapter = DayRecordAdapter(mPresenter)
                    it.adapter = adapter
                    it.isFocusableInTouchMode = false
                }
        historyRecord?.also {
            if (it.hasHistory) {
                // The duration is divided by 60 and rounded up, e.g. 61 shows 2, 60 shows 1 and 0
                // shows 0.
                view!!.findViewById<TextView>(idRes.tv_total_day_study_time)
                        .setTextOrEmpty("${kotlin.math.ceil(it.duration / 60.0).toInt()}")
                adapter?.also { rcAdapter ->
                    val isEmpty = it.history?.isEmpty() ?: true
                    if (!isEmpty) {
                        rcAdapter.setHistories(it.history!!)
                        rcAdapter.notifyDataSetChanged()
                    }
                }
                view!!.findViewById<NestedScrollView>(idRes.sv_day_record_list).visible()
                view!!.findViewById<TextView>(idRes.tv_record_empty).gone()
            } else {
                view!!.findViewById<TextView>(idRes.tv_record_empty).visible()
                view!!.findViewById<NestedScrollView>(idRes.sv_day_record_list).gone()
            }
        } ?: let {
            view!!.findViewById<TextView>(idRes.tv_record_empty).visible()
            view!!.findViewById<NestedScrollView>(idRes.sv_day_record_list).gone()
        }
    }

    // 1 and 2 open the video pages, 5 audio, 7 literature; other types go through a scheme url
    override fun openCourse(hasPurchased: Boolean, courseId: Int, courseType: Int) {
        when (courseType) {
            // Type 1 ignores hasPurchased and always opens the detail page.
            1 -> {
                Router.getInstance().build(context, "nativejump/videoDetail")
                        .withParam("id", courseId)
                        .withInt("type", courseType)
                        .withBoolean("autoPlay", true)
                        .navigate()
            }
            // A purchased course opens the study page keyed by courseId; otherwise the detail page
            // is opened with id and type.
            2 -> {
                if (hasPurchased) {
                    Router.getInstance().build(context, "nativejump/videoStudy")
                            .withInt("courseId", courseId)
                            .withBoolean("autoPlay", true)
                            .navigate()
                } else {
                    Router.getInstance().build(context, "nativejump/videoDetail")
                            .withParam("id", courseId)
                            .withInt("type", courseType)
                            .withBoolean("autoPlay", true)
                            .navigate()
                }
            }
            // A purchased course opens the audio list; otherwise the course page opens with an
            // extra argument of 0.
            5 -> {
                if (hasPurchased) {
                    AudioListActivity.launcher.open(context!!, courseId)
                } else {
                    AudioCourseActivity.launcher.open(context!!, courseId, 0)
                }
            }
            7 -> {
                if (hasPurchased) {
                    LiteratureListActivity.launcher.open(context!!, courseId)
                } else {
                    LiteratureCourseActivity.launcher.open(context!!, courseId)
                }
            }
            else -> {
                // Any other type is turned into a content URL from id and type and opened as a
                // scheme URL.
                val jumpUrl = UrlMatcher.buildContentUrl(courseId, courseType)
                UrlJumper.openSchemeUrl(context, jumpUrl)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The bundle keys written here must match the strings onCreate reads.
     */
    companion object FragmentFactory {
        fun newInstance(calendarDate: Long, record: LearningHistoryRecord?): RecordDayFragment {
            val bundle = Bundle()
            return RecordDayFragment().also {
                bundle.putLong("calendarDate", calendarDate)
                // A null record leaves the key out, which onCreate checks with containsKey.
                record?.also { bundle.putParcelable("LearningHistoryRecord", it) }
                it.arguments = bundle
            }
        }
    }

}
