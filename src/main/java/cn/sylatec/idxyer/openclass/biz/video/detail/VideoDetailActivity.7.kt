package cn.sylatec.idxyer.openclass.biz.video.detail

import analytics.PageEvent
import android.content.DialogInterface
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import notes.view.ChapterTreeAdapter
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.library.video.media.VideoPlayerHelper
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.util2.TimeFormatter
import app.util2.ToastUtils2
import app.download2.DownloadNotificationListener
import app.util3.DateUtil
import app.util3.PicSelector
import helper.UniqueKeyGenerator
import io.reactivex.disposables.Disposable
import res.R
import router.Router
import sdk.DxySdkManager
import account.UserManager

class VideoDetailActivity :
        BaseAudioActivity<VideoDetailPresenter>(),
        AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener,
        DownloadNotificationListener.CompletedListener,
        CourseCommentDialog.CommentCallback, CommentItemCallback,
        CourseDetailView {

    private var days = 0
    private var currentPosition = 0
    private var downloadStatus = 0
    private var seconds = 0

    // Shows the remaining time as day/hour/minute, or as hour/minute/second when less than a day is left
    private fun loadCourseDetail(millis: Long) {
        // Splits millis into whole days plus the hour, minute and second remainders; 90061000 ms
        // gives 1 day, 1 hour, 1 minute, 1 second, shown as 01天 01时 01分.
        days = (millis / (1000 * 60 * 60 * 24)).toInt()
        // These fields double as countdown scratch values, so they hold the last computed hour and
        // minute parts rather than any playback position or download state.
        currentPosition = (millis % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)).toInt()
        downloadStatus = (millis % (1000 * 60 * 60) / (1000 * 60)).toInt()
        seconds = (millis % (1000 * 60) / 1000).toInt()
        // With at least one day left the seconds are dropped, so the three slots always hold the
        // three largest non-zero-capable units.
        if (days > 0) {
            findViewById<TextView>(R.id.thumb_activity_time_first).text = DateUtil.padTwoDigits(days)
            findViewById<TextView>(R.id.thumb_activity_time_name_first).text = "天"
            findViewById<TextView>(R.id.thumb_activity_time_second).text = DateUtil.padTwoDigits(currentPosition)
            findViewById<TextView>(R.id.thumb_activity_time_name_second).text = "时"
            findViewById<TextView>(R.id.thumb_activity_time_third).text = DateUtil.padTwoDigits(downloadStatus)
            findViewById<TextView>(R.id.thumb_activity_time_name_third).text = "分"
        } else {
            findViewById<TextView>(R.id.thumb_activity_time_first).text = DateUtil.padTwoDigits(currentPosition)
            findViewById<TextView>(R.id.thumb_activity_time_name_first).text = "时"
            findViewById<TextView>(R.id.thumb_activity_time_second).text = DateUtil.padTwoDigits(downloadStatus)
            findViewById<TextView>(R.id.thumb_activity_time_name_second).text = "分"
            findViewById<TextView>(R.id.thumb_activity_time_third).text = DateUtil.padTwoDigits(seconds)
            findViewById<TextView>(R.id.thumb_activity_time_name_third).text = "秒"
        }
    }

    companion object

    private var chapterAdapter: CourseCatalogAdapter? = null

    private var localCacheServer: LocalCacheServer? = null

    private var chapterTreeAdapter: ChapterTreeAdapter? = null

    private var disposable: Disposable? = null

    private var backupVideoPlayer: VideoPlayerHelper? = null

    private var hasShownBadgeTips: Boolean = false

    private var isDetailReady: Boolean = false

    private var commentDialog: CourseCommentDialog? = null

    private fun playCourse() {
        presenter?.let { presenter ->
            when (presenter.courseType) {
                1 -> {
                    if (UserManager.getInstance().needLogin()) {
                        SSOLoginActivity.start(this)
                    } else if (presenter.isPurchased) {
                        presenter.courseDetail?.also { detail ->
                            findViewById<IjkPlayerView>(R.id.player_layout).setTitle(detail.courseName)
                            // A type 1 course plays as a single synthetic hour built from the
                            // course's own duration and name rather than from a chapter entry.
                            val hour = Hour(detail.duration, 0, detail.courseName, 0, true, 0L, 0, 0, 0L,
                                    false, 0L, null, false, false)
                            this.presenter.playHour(hour)
                            hideVideoChrome()
                        }
                    } else {
                        showPurchaseDialog()
                    }
                }
                2 -> {
                    // Purchased series courses open the study screen instead of playing a sample
                    // here.
                    if (presenter.isPurchased) {
                        VideoStudyActivity.start(this, presenter.courseId, null, "detail", false)
                        return
                    }
                    val chapterList = presenter.courseDetail?.chapterList
                    if (!chapterList.isNullOrEmpty()) {
                        for (chapter in chapterList) {
                            val hourList = chapter.hourList
                            if (hourList.isNullOrEmpty()) {
                                continue
                            }
                            // With a stored position, the hour whose id matches the stored id is
                            // played; chapters with no match are skipped without falling back to a
                            // trial hour.
                            if (this.presenter.sortOrder > 0) {
                                for (hour in hourList) {
                                    val courseHourId = hour.courseHourId
                                    this.presenter?.also { current ->
                                        if (courseHourId == current.sortType) {
                                            findViewById<IjkPlayerView>(R.id.player_layout).setTitle(hour.name)
                                            this.presenter?.playHour(hour)
                                            return
                                        }
                                    }
                                }
                                continue
                            }
                            // Only the first trial hour of a chapter is considered
                            val hour = hourList.firstOrNull { it.hourType == 1 }
                            // An unpublished trial hour does not stop the search; the loop moves
                            // on to the next chapter.
                            if (hour != null && hour.isPublished) {
                                findViewById<IjkPlayerView>(R.id.player_layout).setTitle(hour.name)
                                this.presenter.playHour(hour)
                                return
                            }
                        }
                    }
                    // Reached when no chapter yields a playable hour, including when the chapter
                    // list is null or empty.
                    showPurchaseDialog()
                }
            }
        }
    }

    private fun selectDetailTab() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_detail)
        // Index 1 is the second tab; getTabAt returns null when that many tabs do not exist, so
        // nothing is selected then.
        val tab = tabLayout?.getTabAt(1)
        tab?.select()

        hideVideoChrome()
    }

    private fun playVideo(videoUrl: String?) {
        if (!videoUrl.isNullOrEmpty()) {
            if (presenter.courseType == 2) {
                selectDetailTab()
            } else {
                hideVideoChrome()
            }

            val video = findViewById<IjkPlayerView>(R.id.player_layout)
            // An already initialized player only switches its source, so initPlayer and start run
            // once per player.
            if (video.isInitialized()) {
                video.switchVideoPath(videoUrl)
            } else {
                video.initPlayer()
                video.setVideoPath(videoUrl)
                video.start()
            }

            // Any running subscription is cancelled before the new hour's data loads begin.
            disposable?.dispose()

            chapterAdapter?.reset()

            presenter?.currentHour?.also { hour ->
                chapterTreeAdapter?.setSelectedHourId(hour.courseHourId)
                presenter?.loadHourClockInEnable(hour.courseHourId)
                presenter?.loadNotes(true, hour.courseHourId)
                // The learning check runs at most on days other than the one stored under this
                // key, compared against server time rather than device time.
                val lastClick = PreferencesHelper.getInstance().getLong("sp_open_class_play_incentive_tips_", 0L)
                if (!TimeFormatter.isSameDay(lastClick, DxySdkManager.getInstance().getServerTimeMillis())) {
                    presenter?.loadLearningEnough()
                }
            }
            // Resume from the last position when it belongs to the hour now playing
            presenter?.let { presenter ->
                if (presenter.sortOrder > 0 && presenter.courseType == 1 || presenter.sortType == presenter.currentHour?.courseHourId) {
                    video.seekTo(presenter.sortOrder)
                    video.setIsContinueLastPlay(true)
                }
            }

        } else {
            // A null or empty URL never touches the player; only this toast is shown.
            ToastUtils2.showShort(this, "播放链接为空")
        }
    }

    override fun showEmptyState() {
        showPurchaseDialog()
    }

    override fun showNetworkError() {
        showPreparingDialog()
    }

    private fun showPurchaseDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage("购买后即可观看所有课时哦!")
                .setPositiveButton("购买", DialogInterface.OnClickListener { _, _ ->
                    openOrderConfirm(OCOrderType.ORDER_COURSE, null)
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }

    private fun showUnpaidOrderTips() {
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.has_course_order_unpay_tips)
                .setPositiveButton(R.string.dialog_text_i_konw, DialogInterface.OnClickListener { _, _ ->
                    Router.getInstance()
                            .build(this, "nativejump/videoOrder")
                            .navigate()
                })
                .show()
    }

    private fun showPreparingDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.video_alert)
                .setMessage("该节课程正在筹备中,敬请期待!")
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }

    override fun onCommentChanged(comment: Comment, op: Int) {
        if (UserManager.getInstance().isLogin) {
            presenter.diggComment(comment, op)
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.video_alert)
                    .setMessage("需要登录后才能点赞")
                    .setPositiveButton("登录", DialogInterface.OnClickListener { _, _ ->
                        openLogin()
                    })
                    .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .show()
        }
    }

    override fun onCommentReply(comment: Comment) {
        if (UserManager.getInstance().needLogin()) {
            SSOLoginActivity.start(this)
            return
        }
        val userName = comment.username
        // A blank nickname falls back to the username so the reply dialog always has a name to
        // show.
        val nickName = if (comment.nickname.isNullOrBlank()) userName else comment.nickname
        commentDialog = CourseCommentDialog.newInstance(comment.id.toString(), nickName)
        commentDialog?.also { dialog ->
            dialog.setCallback(this)
            // Guards against showing the same fragment twice if the reply action fires again
            // before it is attached.
            if (!dialog.isAdded) {
                dialog.show(supportFragmentManager, "commentDialog")
            }
        }
    }

    override fun onDataLoaded(groups: List<Chapter>, children: List<Hour>, videoNos: List<String>) {
        presenter.submitClassCache(groups, children, videoNos)
    }

    private fun openOrderConfirm(type: OCOrderType, groupRecordId: Int?) {
        // Login is checked first so an order screen is never opened for a signed-out user.
        if (UserManager.getInstance().needLogin()) {
            SSOLoginActivity.start(this)
            return
        }
        val presenter = this.presenter
        val detail = this.presenter?.courseDetail
        if (presenter != null && detail != null) {
            // When this check is true the order screen is not opened; the tips dialog routes to
            // the order list instead.
            if (presenter.hasNewComments()) {
                showUnpaidOrderTips()
                return
            }
            // The same key goes into the order builder and the click event so both can be matched.
            val uniquekey = UniqueKeyGenerator.generate()
            val builder = OCOrderConfirmActivity.Builder()
                    .setGoodsId(detail.courseId)
                    .setListPic(PicSelector.findPrimaryPic(detail.picList))
                    .setType(detail.courseType)
                    .setTitle(detail.courseName)
                    .setCharge(detail.originalPriceYuan)
                    .setDiscountCharge(detail.currentPriceYuan)
                    .setMemberCharge(detail.memberPriceYuan)
                    .setMemberDiscountLevel(detail.memberDiscountLevel)
                    .setMember(UserManager.getInstance().isMember)
                    .setOrderType(if (detail.newFreeGetStatus == 1) OCOrderType.ORDER_NEW_USER_FREE else type)
                    .setUniquekey(uniquekey)
                    .setExtStock(detail.extStock != null)
                    .setCategoryOneId(detail.categoryOneId)
                    .setCouponDisable(detail.couponDisable)
                    .setGroupJoinUrl(detail.courseExtInfo?.groupJoinUrl)
                    .setLocation(presenter.noteCount)
                    .setPath(presenter.posterUrl)
                    .setKeyword(presenter.teacherName)
                    .setPos(presenter.pos)
                    .setAcid(presenter.groupName)
                    .setLocationH5(presenter.groupCode)
                    .setTypeH5(presenter.orderCode)
                    .setPosH5(presenter.serviceUrl)
                    .setTabH5(presenter.courseTitle)
                    .setRdna(presenter.courseIntro)
                    .setSr(presenter.shareTitle)
                    .setNm(presenter.shareContent)
                    .setPd(presenter.shareImage)
                    .setPt(presenter.shareUrl)
                    .setDt(presenter.shareLink)
            // Group orders take the group price and size; every other type takes the activity
            // fields, and either block is skipped when its info is null.
            if (type == OCOrderType.ORDER_GROUP) {
                detail.groupInfo?.also { groupInfo ->
                    builder.setGroupRecordId(groupRecordId)
                            .setActivityName(getString(R.string.spell_group_discount_text))
                            .setActivityCharge(groupInfo.groupPriceYuan)
                            .setGroupNums(groupInfo.groupNums)
                }
            } else {
                detail.activityInfo?.also { activityInfo ->
                    builder.setActivityCharge(activityInfo.activityPriceYuan)
                            .setActivityName(activityInfo.activityName)
                            .setActivityStartTime(activityInfo.startTime)
                            .setActivityDeadline(activityInfo.deadline)
                }
            }
            // Request code 1002 identifies this order screen's result when it returns.
            builder.startForResult(this, 1002)
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["classType"] = presenter.courseType
            map["location"] = presenter.noteCount
            map["uniquekey"] = uniquekey
            // toString on a null value yields the text null, so these map entries are never null.
            map["sr"] = presenter.shareTitle.toString()
            map["nm"] = presenter.shareContent.toString()
            map["dt"] = presenter.shareLink.toString()
            map["pd"] = presenter.shareImage.toString()
            map["pt"] = presenter.shareUrl.toString()
            map["path"] = presenter.posterUrl.toString()
            map["keyword"] = presenter.teacherName.toString()
            map["pos"] = presenter.pos
            PageEvent.newBuilder("app_e_click_purchase", "app_p_openclass_detail")
                    .courseId(presenter.courseId.toString())
                    .params(map)
                    .track()
        }
    }

}
