package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R
import app.error.ApiError
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import kotlinx.android.synthetic.main.activity_video_study.*

/**
 * 视频课学习页：已购课程的课程名、学习进度和已发布课节目录；点一节即向服务器取它的播放地址并播放，
 * 从"继续学习"进入（autoPlay）时接着上次学到的那一节。
 */
class VideoStudyActivity : BaseBindPresenterActivity<VideoStudyPresenter>(), StudyView {

    companion object {
        /** 课程 id，学完/指定的课节，来源页面（统计用），是否自动播放 */
        fun start(context: Context, courseId: Int, hour: Hour?, sourcePage: String?, autoPlay: Boolean) {
            context.startActivity(Intent(context, VideoStudyActivity::class.java)
                    .putExtra("courseId", courseId)
                    .putExtra("hour", hour)
                    .putExtra("sourcePage", sourcePage)
                    .putExtra("autoPlay", autoPlay))
        }
    }

    private val hours = ArrayList<Hour>()
    private var autoPlay = false
    private var startHour: Hour? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study)
        presenter.courseId = intent.getIntExtra("courseId", 0)
        presenter.mSourcePage = intent.getStringExtra("sourcePage") ?: ""
        autoPlay = intent.getBooleanExtra("autoPlay", false)
        startHour = intent.getParcelableExtra("hour")

        rv_study_hours.layoutManager = LinearLayoutManager(this)
        rv_study_hours.adapter = HourAdapter()
        showLoadingView()
        presenter.loadCourseData()
    }

    /** 课程、进度、评分和购买状态都到了：显示课程和目录，需要时接着播放 */
    override fun onRefreshFinished() {
        hideLoadingView()
        val course = presenter.mCourse ?: return
        setToolbarTitle(course.courseName)
        tv_study_course_name.text = course.courseName
        hours.clear()
        hours.addAll(presenter.collectPublishedHours())
        tv_study_progress.text = getString(R.string.video_study_published_count, hours.size, course.hourCount)
        rv_study_hours.adapter?.notifyDataSetChanged()
        if (hours.isEmpty()) showEmptyView() else hideEmptyView()

        val lastHourId = presenter.mLearnProgress?.courseHourId ?: 0
        val hour = startHour?.let { presenter.findHourById(it.courseHourId) }
                ?: if (autoPlay) presenter.findHourById(lastHourId) ?: hours.firstOrNull() else null
        hour?.let { playHour(it) }
    }

    private fun playHour(hour: Hour) {
        presenter.selectHour(hour)
        presenter.playHour(hour)
    }

    /** 在线播放地址到了 */
    override fun onHourAction(action: String, hour: Hour?) {
        hour ?: return
        presenter.mPlayPosition = hours.indexOf(hour)
        tv_study_playing.text = hour.name
        tv_study_playing.tag = action
        rv_study_hours.adapter?.notifyDataSetChanged()
    }

    /** 已下载的课节：本地地址 */
    override fun onHourEvent(event: String, hour: Hour?) {
        onHourAction(event, hour)
    }

    override fun showLearningAbility(apiError: ApiError?) {
        apiError?.message?.let { ToastUtils2.show(this, it) }
    }

    override fun showCourseDetail(courseDetail: VideoCourseModel, comments: List<VideoClassModel>) {
        tv_study_course_name.text = courseDetail.title
    }

    override fun setLoading(loading: Boolean) {
        if (loading) showLoadingView() else hideLoadingView()
    }

    override fun setEnrolled(enrolled: Boolean) {
        presenter.mPurchased = enrolled
    }

    override fun showLearningEnough(learningIsEnough: LearningIsEnough) {
    }

    override fun showWarning(warning: String?) {
    }

    override fun showMessage(message: String?) {
        message?.let { ToastUtils2.show(this, it) }
    }

    override fun showTip(tip: String) {
        ToastUtils2.show(this, tip)
    }

    override fun showNewUserCoupons(couponReceives: List<NewUserFreeCouponReceive>) {
    }

    override fun showUserCoupons(coupons: List<UserCouponBean>) {
    }

    override fun showChapterList(chapterList: List<Chapter>, trialPlays: List<Hour>, visibleTabs: List<String>) {
        onRefreshFinished()
    }

    override fun showEmptyView() {
        tv_study_empty.visible()
    }

    override fun hideEmptyView() {
        tv_study_empty.gone()
    }

    override fun showLoadingView() {
        pb_study_loading.visible()
    }

    override fun hideLoadingView() {
        pb_study_loading.gone()
    }

    override fun showNetworkError() {
        tv_study_empty.visible()
    }

    override fun hideNetworkError() {
        tv_study_empty.gone()
    }

    override fun showClockInEnable(clockInIsEnable: HourClockInIsEnable) {
    }

    override fun showClockInResult(clockInResult: UserClockInResult) {
    }

    override fun updateHourProgress(hourId: Long, isValidHour: Boolean) {
    }

    override fun showBadgeList(badges: List<BadgeTypeList>) {
    }

    override fun onStudyFinished() {
        rv_study_hours.adapter?.notifyDataSetChanged()
    }

    private inner class HourAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_video_study_hour, parent, false)) {}

        override fun getItemCount() = hours.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val hour = hours[position]
            val name = holder.itemView.findViewById<TextView>(R.id.tv_study_hour_name)
            name.text = hour.name
            name.isSelected = position == presenter.mPlayPosition
            holder.itemView.setOnClickListener { playHour(hour) }
        }
    }
}
