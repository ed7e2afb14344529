package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import analytics.PageEvent
import app.error.ApiError
import notes.view.ChapterTreeAdapter
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.idxyer.openclass.R
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.video.media.MediaHelper
import config.UrlConfig
import app.offline.DownloadManager
import downloader.Downloader
import app.util.gone
import app.util.setBackgroundRes
import app.util.setRightDrawable
import app.util.setTextRes
import app.util.setTopDrawable
import app.util.visible
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_video_detail.*
import manager.GlobalVarManager
import account.UserManager
import org.greenrobot.eventbus.EventBus
import prefs.PreferenceKeys
import app.util2.StatusBarUtils
import app.util2.ToastUtils2
import app.util2.UrlJumper

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, Downloader.CompletedListener, CourseCommentDialog.CommentCallback, ApiService,
        CourseDetailView {

    companion object

    private var countDownTimer: CountDownTimer? = null

    private var disposable: Disposable? = null

    private var days: Int = 0

    private var isDetailReady = false
    private var chapterAdapter: CourseCatalogAdapter? = null

    private var currentIndex: Int = 0
    private var playCache: LocalCacheServer? = null
    private var networkReceiver: NetworkReceiver? = null

    private var spellGroupDialog: SpellGroupListDialog? = null
    private var chapterPopup: MediaHelper? = null
    private var chapterAdapter2: ChapterTreeAdapter? = null

    private var backupVideoPlayer: MediaHelper? = null

    private var animationDrawable: AnimationDrawable? = null

    private var chargeMode = 0

    private var courseDownloader = DirectoryAdapter()

    private val floatingViews = ArrayList<CountDownTimer2>()

    /**
     * Collapses the toolbar to zero height and detaches the offset listener, so AppBar scroll
     * callbacks stop while the inline player is shown.
     */
    private fun hideVideoChrome() {
        toolbar_video_detail?.run {
            layoutParams?.height = 0
        }
        app_layout.removeOnOffsetChangedListener(this)
        visible(include_video_player)
        gone(fl_thumb_view)
        thumb_layout.bindDetail(presenter.courseDetail)
        gone(cl_video_player_end_pannel)
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff)
        StatusBarUtils.setDarkStatusBar(this)
    }

    private fun showVideoChrome() {
        toolbar_video_detail?.run {
            layoutParams?.height = this@VideoDetailActivity.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)
        }
        app_layout.addOnOffsetChangedListener(this)
        gone(include_video_player)
        visible(fl_thumb_view)
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this)
        player_layout?.stopPlayback()
        player_layout?.refreshView()
        player_layout?.resetState()
        app_layout.setExpanded(true, true)
        tab_detail.getTabAt(0)?.select()
        // The 200 ms delay lets the AppBar expansion and tab change take effect before the list
        // scrolls back to position 0.
        rv_course_info?.postDelayed({
            rv_course_info.scrollToPosition(0)
        }, 200)
    }

    override fun onResume() {
        super.onResume()
        playService()?.also {
            // Only a playing audio service is touched, and only while the video player is not
            // playing; it is paused here and released 500 ms later on a separate Handler.
            if (it.isPlaying() && !player_layout.isPlaying()) {
                it.pause()
                Handler().postDelayed(ReleaseAudioRunnable(it), 500)
            }
        }
        player_layout?.let {
            it.onResume()
            it.refreshView()
            it.restoreState()
            // isDetailReady is a one-shot flag: playback starts on the first resume after it is
            // set, then it is cleared so later resumes only restore state.
            if (isDetailReady) {
                it.start()
                isDetailReady = false
            }
        }
        // The badge event is sticky, so it is read here and removed below; whether a dialog was
        // shown or not, it is handled once.
        val badgeInfo = EventBus.getDefault().getStickyEvent(BadgeInfo::class.java)
        if (null != badgeInfo) {
            var badgeLevelUpgraded = false
            val badgeLevelInPreferences = PreferencesHelper.getInstance()
                    .getInt(PreferenceKeys.openClassBadgeLevelKey, 0)
            // The stored level is overwritten whenever it differs, including when it drops, but
            // only a rise marks badgeLevelUpgraded.
            if (badgeInfo.getBadgeLevel() != badgeLevelInPreferences) {
                if (badgeInfo.getBadgeLevel() > badgeLevelInPreferences) {
                    badgeLevelUpgraded = true
                }
                PreferencesHelper.getInstance()
                        .putInt(PreferenceKeys.openClassBadgeLevelKey, badgeInfo.getBadgeLevel())
            }
            val haveShown = PreferencesHelper.getInstance()
                    .getBoolean("HaveShowReceiveBadgeUpgradeGiftTips", false)
            // The dialog appears only for status 2, and then only on a level rise or if the
            // "HaveShow..." flag is still false; this code reads that flag but never writes it.
            if (badgeInfo.getBageStatus() == 2) {
                if (badgeLevelUpgraded || !haveShown) {
                    // Video is paused behind the dialog and resumed on dismiss only when the
                    // download queue is empty and a current hour is selected.
                    player_layout?.pause()
                    showDialog(BadgeUpgradeDialog.newInstance(1),
                            DialogInterface.OnDismissListener {
                                if (downloadQueue.isEmpty() && presenter.currentHour != null)
                                    player_layout?.start()
                            })
                }
            }
            EventBus.getDefault().removeStickyEvent(badgeInfo)
        }
        // Page start is reported on every resume. With a non-blank fromCategory, a LinkedHashMap
        // keeps key order and leaves out null values; otherwise a null keyword is sent as an empty
        // string.
        presenter?.run {
            if (!fromCategory.isNullOrBlank()) {
                val map = LinkedHashMap<String, Any>()
                map["classType"] = courseType
                fromCategory?.let { map["fromCate"] = it }
                commentKeyword?.let { map["keyword"] = it }
                PageEvent.newBuilder("app_p_openclass_detail")
                        .setObjectId(courseId.toString())
                        .setExtras(map)
                        .sendPageStart()
            } else {
                PageEvent.newBuilder("app_p_openclass_detail")
                        .setObjectId(courseId.toString())
                        .setExtras(mapOf(
                                Pair("classType", courseType),
                                Pair("keyword", commentKeyword ?: "")))
                        .sendPageStart()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        player_layout?.onPause()
        // Page end is paired with the page start in onResume but carries no keyword; fromCate is
        // added only when fromCategory is not blank.
        presenter?.run {
            if (!fromCategory.isNullOrBlank()) {
                val map = LinkedHashMap<String, Any>()
                map["classType"] = courseType
                fromCategory?.let { map["fromCate"] = it }
                PageEvent.newBuilder("app_p_openclass_detail").setObjectId(courseId.toString()).setExtras(map)
                    .sendPageEnd()
            } else {
                PageEvent.newBuilder("app_p_openclass_detail").setObjectId(courseId.toString())
                    .setExtras(mapOf(Pair("classType", courseType))).sendPageEnd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown cancels every timer, player, receiver and listener the activity holds, so none
        // of them calls back into the destroyed activity.
        disposable?.dispose()
        player_layout?.onDestroy()
        chapterPopup?.release()
        backupVideoPlayer?.release()
        EventBus.getDefault().unregister(this)
        // The receiver is unregistered only if one was created, since unregistering an
        // unregistered receiver throws.
        networkReceiver?.also { unregisterReceiver(it) }
        playCache?.release()
        countDownTimer?.cancel()
        presenter?.chapterSelector?.cancelCountDowns()
        floatingViews.forEach { it.cancel() }
        DownloadManager.getInstance().removeListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_layout?.configurationChanged(newConfig)
    }

    /**
     * The player gets the first chance at key and back events, for example to leave full screen,
     * before the activity handles them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (player_layout?.handleKeyDown(keyCode) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (player_layout?.handleBackPressed() == true) return

        super.onBackPressed()
    }

    private fun updateFavoriteState(showToast: Boolean) {
        presenter?.run {
            val drawableResId: Int
            // The first branch sets the collected look and the second sets the uncollected look; a
            // toast shows only when showToast is true.
            if (isCollected) {
                if (showToast) ToastUtils2.showCentered(this@VideoDetailActivity, "收藏成功～记得来看我哦")
                drawableResId = R.drawable.foot_collected
                setBackgroundRes(tv_video_stop_fav, R.drawable.bg_7c5dc7_corners_seventeen)
                setTextRes(tv_video_stop_fav, R.string.text_video_detail_collected)
            } else {
                if (showToast) ToastUtils2.showCentered(this@VideoDetailActivity, "取消收藏成功")
                drawableResId = R.drawable.foot_collect
                setBackgroundRes(tv_video_stop_fav, R.drawable.bg_000000_corners_17_5)
                setTextRes(tv_video_stop_fav, R.string.text_video_detail_collect)
            }
            player_layout?.setCollectState(isCollected)
            // Course type 1 shows the state on tv_bottom_support; every other type uses
            // tv_bottom_favorite and also switches its label.
            if (courseType == 1) {
                setTopDrawable(tv_bottom_support, drawableResId)
            } else {
                setTopDrawable(tv_bottom_favorite, drawableResId)
                if (isCollected) tv_bottom_favorite.setText(R.string.menu_class_already_like)
                else tv_bottom_favorite.setText(R.string.menu_class_like)
            }
        }
    }

    /**
     * Although named clearCache, this callback refreshes the favourite views and toasts the new
     * state.
     */
    override fun clearCache() {
        updateFavoriteState(true)
    }

    /**
     * Although named showShareDialog, this callback confirms a posted comment and reloads comments
     * with argument 2.
     */
    override fun showShareDialog() {
        ToastUtils2.showShort(this, "评论成功")
        presenter.loadComments(2)
    }

    private fun updateMemberViews(isVersion3: Boolean, isPreselect: Boolean) {
        // Version 3 and preselect courses skip the membership check and show the member button or
        // the original price by chargeMode alone.
        if (isVersion3 || isPreselect) {
            bindMemberButton()
            visible(tv_orginal_price)
            gone(iv_memeber_icon)
            gone(tv_open_member)
        } else {
            // The member upsell row shows only when chargeMode is 1 and the user is not a member.
            if ((chargeMode == 1)
                    && !GlobalVarManager.getInstance().isMember()
                    ) {
                bindMemberButton()
                setRightDrawable(tv_open_member, R.drawable.arrow_more)
                visible(ll_charge_and_member_info)
            } else {
                visible(tv_orginal_price)
                gone(iv_memeber_icon)
                gone(tv_open_member)
            }
        }
    }

    private fun bindMemberButton() {
        if (chargeMode == 1) {
            gone(tv_orginal_price)
            visible(iv_memeber_icon)
            visible(tv_open_member)
        } else {
            visible(tv_orginal_price)
            gone(iv_memeber_icon)
            gone(tv_open_member)
        }
        // The click listener is set again on every bind, replacing the previous one, so repeated
        // calls do not stack handlers.
        tv_open_member.setOnClickListener {
            // Logged-in users get an analytics event and open the advertise URL with argument 2;
            // guests are sent to login first.
            if (UserManager.getInstance().isLogin) {
                PageEvent.newBuilder("app_e_click_keyan_member", "app_p_openclass_detail")
                        .setObjectId(presenter.courseId.toString()).send()
                UrlJumper.openSchemeUrl(this@VideoDetailActivity, UrlConfig.advertiseUrl(2))
            } else {
                openLogin()
            }
        }
    }

    override fun onError(error: ApiError?) {
        if (null != error) {
            // This error code is shown as a short toast; all other errors show a dialog whose
            // confirm button reloads the group list.
            if (error.message == "TD0200000013") {
                ToastUtils2.showShort(this, error.content)
            } else {
                AlertDialog.Builder(this).setMessage(error.content).setPositiveButton(R.string.confirm) { _, _ ->
                    presenter?.loadCourseGroupsList()
                    spellGroupDialog?.run {
                        // The group dialog's data is refreshed only while it is attached, since
                        // loading into a detached fragment would touch views that do not exist.
                        if (isAdded) {
                            loadData(true)
                        }
                    }
                }.show()
            }
        }
    }
}
