package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import app.application.R
import app.error.ApiError
import app.offline.DownloadManager
import app.util.gone
import app.util.visible
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.video.media.IjkPlayerView
import kotlinx.android.synthetic.main.activity_video_study.*
import router.Router
import kotlin.jvm.internal.Ref

/**
 * 视频课学习页：已购课程的课程名、学习进度和已发布课节目录；点一节即向服务器取它的播放地址并播放，
 * 从"继续学习"进入（autoPlay）时接着上次学到的那一节。目录滑离顶部时顶部淡出课程名和进度；
 * 底部菜单：笔记、提问、下载、评分、客服。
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

        /** 选择要缓存的课节 */
        fun startDownload(activity: VideoStudyActivity) {
            val adapter = DownloadDialogAdapter().apply { setPresenter(activity.presenter) }
            VideoStudyDownloadDialog.create().apply {
                setStudyPresenter(activity.presenter)
                setAdapter(adapter)
            }.show(activity.supportFragmentManager, "videoStudyDownload")
        }

        /** 课程带文献时：下载视频或查看文献 */
        fun getDownloadOptionDialog(activity: VideoStudyActivity): DownloadOptionDialog? {
            val course = activity.presenter.mCourse ?: return null
            return DownloadOptionDialog().apply {
                if (!course.allowedDownload) disableFirstItem()
                setFirstClickListener(View.OnClickListener { startDownload(activity) })
                setSecondClickListener(View.OnClickListener {
                    Router.getInstance().build(activity, "nativejump/web")
                            .withParam("url", course.literatureUrl)
                            .navigate()
                })
            }
        }

        fun showGradeDialog(activity: VideoStudyActivity, bean: CourseGradeBean) {
            if (activity.supportFragmentManager.findFragmentByTag("CourseGradeDialog") == null) {
                CourseGradeDialog.newInstance().apply { setPresenter(activity.presenter) }
                        .show(activity.supportFragmentManager, "CourseGradeDialog")
            }
        }
    }

    private val hours = ArrayList<Hour>()
    private lateinit var courseAdapter: StudyCourseAdapter
    private var autoPlay = false
    private var startHour: Hour? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_study)
        presenter.courseId = intent.getIntExtra("courseId", 0)
        presenter.mSourcePage = intent.getStringExtra("sourcePage") ?: ""
        autoPlay = intent.getBooleanExtra("autoPlay", false)
        startHour = intent.getParcelableExtra("hour")
        player_layout.setPlayerListener(object : IjkPlayerView.PlayerListener() {
            // the position a lesson pauses at (a pause, or the user leaving) is its study progress, in seconds
            override fun onTimeSpan(seconds: Int, duration: Int) {
                presenter.reportStudyTime(seconds.toLong())
            }

            override fun onOrientationChange(isPause: Boolean, duration: Int) {
            }

            override fun onPlayError() {
            }
        })

        rv_study_hours.layoutManager = LinearLayoutManager(this)
        courseAdapter = StudyCourseAdapter(presenter)
        rv_study_hours.adapter = courseAdapter
        rv_study_hours.addOnScrollListener(ProgressHeaderScrollListener(Ref.BooleanRef(), presenter, this))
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
        courseAdapter.setDataTrees(presenter.publishedChapterTree)
        if (hours.isEmpty()) showEmptyView() else hideEmptyView()
        tv_study_notes.setOnClickListener(NotesClickListener(course, presenter, this))
        tv_study_ask.setOnClickListener(WebJumpClickListener(course, presenter, this))
        tv_study_download.setOnClickListener(DownloadClickListener(course, presenter, this))
        presenter.mHourGrade?.let { tv_study_grade.setOnClickListener(GradeClickListener(it, presenter, this)) }
        tv_study_service.setOnClickListener(LoginClickListener(presenter, this))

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
        if (presenter.mCurrentHour?.courseHourId != hour.courseHourId) presenter.selectHour(hour)
        tv_study_playing.text = hour.name
        tv_study_playing.tag = action
        player_layout.switchVideoPath(action)
        courseAdapter.refreshPlayState()
    }

    override fun onPause() {
        super.onPause()
        player_layout.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player_layout.onDestroy()
    }

    /** 已下载的课节：本地地址 */
    override fun onHourEvent(event: String, hour: Hour?) {
        onHourAction(event, hour)
    }

    override fun showLearningAbility(apiError: ApiError?) {
        apiError?.message?.let { ToastUtils2.show(this, it) }
    }

    /** the course and the hours picked in the download dialog (addToDownloadQueue): they go to the offline cache */
    override fun showCourseDetail(courseDetail: VideoCourseModel, comments: List<VideoClassModel>) {
        tv_study_course_name.text = courseDetail.title
        DownloadManager.getInstance().downloadCourse(courseDetail, comments)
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

    /** 客服地址：可复制 */
    override fun showTip(tip: String) {
        AlertDialog.Builder(this)
                .setMessage(tip)
                .setPositiveButton(R.string.video_study_copy, CopyTextClickListener(tip, this))
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun showNewUserCoupons(couponReceives: List<NewUserFreeCouponReceive>) {
    }

    override fun showUserCoupons(coupons: List<UserCouponBean>) {
    }

    /** the download dialog's picked chapters, hours and their numbers (collectCheckedSelections) */
    override fun showChapterList(chapterList: List<Chapter>, trialPlays: List<Hour>, visibleTabs: List<String>) {
        onRefreshFinished()
        presenter.addToDownloadQueue(chapterList.toMutableList(), trialPlays.toMutableList(), visibleTabs.toMutableList())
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
        courseAdapter.refreshPlayState()
    }
}
