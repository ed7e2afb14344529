package cn.sylatec.idxyer.openclass.biz.video.detail

import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.view.View
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.dialog.GroupFailedDialog
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.video.media.IjkPlayerView
import app.download2.DownloadNotificationListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import res.R
import sdk.DxySdkManager
import task.DownloadTask
import app.util2.AppLogger
import app.util2.FragmentUtils
import app.util2.SpanBuilder
import java.util.concurrent.TimeUnit

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(),
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback,
        CommentCallback, CourseDetailView {

    private var countDownTimer: CountDownTimer? = null
    private var disposable: Disposable? = null
    private var viewCache: HashMap<Int, View?>? = null
    private var chapterAdapter: CourseCatalogAdapter? = null
    private var spellGroupDialog: SpellGroupListDialog? = null

    override fun showOrderGroup(group: OrderGroupInfo?) {
        // A null group shows nothing.
        if (group == null) {
            return
        }
        // Status 3 shows the failed-group dialog; every other status opens the group order detail
        // page.
        if (group.groupStatus == 3) {
            FragmentUtils.showDialogSafely(this, GroupFailedDialog.newInstance(), "GroupFailedDialog")
        } else {
            GroupOrderDetailActivity.launch(this, group.groupRecordId)
        }
    }

    override fun setHintTextRes(resId: Int) {
        openOrderConfirm(OCOrderType.ORDER_GROUP, resId)
    }

    override fun onDataLoadFailed() {
        // On a load failure the catalog list is cleared, so stale chapters are not left on screen.
        chapterAdapter?.clear()
    }

    override fun showClockInEnable(clockInIsEnable: HourClockInIsEnable) {
        if (clockInIsEnable.possible) {
            val tip = SpanBuilder
                    .start("本课时学习 ")
                    .append("5")
                    .span()
                    .append(" 分钟，可打卡获得奖励")
                    .build()
            val view = findCachedViewById(R.id.player_layout) as IjkPlayerView?
            view?.postDelayed({ (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showTip(tip, null) }, 2500)
            // Any earlier polling subscription is disposed first, so repeated calls never leave
            // two intervals running and showing the tip twice.
            disposable?.dispose()
            // Checks the played time every second; after five minutes the clock-in tip is offered
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val playerView = findCachedViewById(R.id.player_layout) as IjkPlayerView?
                        val playDuration = playerView?.playbackTimestamps ?: 0L
                        AppLogger.debug("playTimes", playDuration.toString())
                        // playbackTimestamps is compared in milliseconds: 5 * 60 * 1000 = 300000,
                        // the same five minutes the earlier tip promises.
                        if (playDuration >= 5 * 60 * 1000) {
                            // Disposing inside the tick stops the interval, so the "can clock in"
                            // tip is shown only once per subscription.
                            disposable?.dispose()
                            val tips = SpanBuilder
                                    .start("本课时已学 ")
                                    .append("5")
                                    .span()
                                    .append(" 分钟，可以打卡啦")
                                    .build()
                            (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showTip(tips, View.OnClickListener {
                                // The tap reads the presenter's current hour when it happens, not
                                // when the tip was built; if there is no current hour, nothing is
                                // sent.
                                presenter?.currentHour?.let {
                                    presenter?.clockIn(it.courseHourId)
                                }
                            })
                        }
                    }, {})
        }
    }

    override fun showClockInResult(clockInResult: UserClockInResult) {
        val built = SpanBuilder.start(" ").image(R.drawable.video_goodjob)
                .append(" 打卡成功！累积打卡 ").append(clockInResult.count.toString()).span().color(ContextCompat.getColor(this, R.color.color_ffb216)).append(" 次").build()
        (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showTip(built, null)
    }

    override fun showLearningEnough(data: LearningIsEnough) {
        if (data.isEnough) {
            val help = SpanBuilder.start(" ").image(R.drawable.studycoin_me)
                    .append(" 今日学习满").append(" " + data.duration + " ").span()
                    .color(ContextCompat.getColor(this, R.color.color_ffb216))
                    .append("分钟，可去我的公开课兑换学习币").build()
            (findCachedViewById(R.id.player_layout) as IjkPlayerView?)?.showTip(help, null)
            // The server time, not the device clock, is stored when the study-coin tip is shown.
            PreferencesHelper.getInstance().putLong("sp_open_class_play_incentive_tips_", DxySdkManager.getInstance().serverTimeMillis)
        }
    }

    override fun onCompleted2(task: DownloadTask?) {
    }

    override fun onPlayServiceReady(service: AudioPlayService?) {
    }

    /**
     * Views are cached by id in a map that is created on first use. A null lookup result is stored
     * but never counts as a hit, so missing ids are looked up again on every call.
     */
    override fun findCachedViewById(id: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            this.viewCache = cache
        }
        val cachedView = cache[id]
        return if (cachedView != null) {
            cachedView
        } else {
            val view = findViewById<View>(id)
            cache[id] = view
            view
        }
    }

    override val useBaseLayout: Boolean
        get() = true

    companion object
}
