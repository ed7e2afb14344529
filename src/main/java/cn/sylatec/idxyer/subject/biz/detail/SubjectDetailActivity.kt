/*
 * Shows one subject as a collapsing header (avatar, counts, managers, follow and push controls)
 * above a list of posts. SubjectDetailPresenter feeds the list through SubjectDetailAdapter,
 * wrapped in a LoadMoreWrapper. The subject id arrives as an intent extra and the presenter loads
 * the detail. The presenter's view callbacks (detachView, showError, updateHeader, setRefreshing
 * and others) then redraw the header through renderSubjectDetail and set the list footer.
 * Scrolling the app bar switches the toolbar between a light and a dark look and fades in a white
 * background. Video is stopped and released on pause and before each reload, and the share
 * reminder popup and the notification-permission dialog are each limited to once a day by
 * timestamps kept in PreferencesHelper.
 */
package cn.sylatec.idxyer.subject.biz.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import account.UserManager
import analytics.PageEvent
import config.UrlConfig
import sso.legacy.LegacyValue
import app.util.gone
import app.util.invisible
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.visible
import app.image.NumberFormatter
import app.image.TimeUtils
import image.ImageLoader
import prefs.PreferenceKeys
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.ImageOptions
import app.util2.NetworkUtils
import app.util2.ScreenUtils
import app.util2.StatusBarUtils
import app.util2.TimeFormatter
import util.ToastUtils

import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity
import cn.sylatec.idxyer.post.videoplayer.AutoPlayOption
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.ScreenType
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.subject.data.model.SpecialUserBean
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.widget.TriangleFrameLayout
import cn.sylatec.library.dxycore.utils.AppStateUtils
import cn.sylatec.library.share.Platform

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_subject_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements SubjectDetailView so the presenter can drive the screen, SubjectActionListener for
 * adapter callbacks, and AppBarLayout.OnOffsetChangedListener for the toolbar fade; the offset
 * listener is attached in onResume and removed in onPause so the pair stays balanced.
 */
class SubjectDetailActivity : BaseBindPresenterActivity<SubjectDetailPresenter>(), AppBarLayout.OnOffsetChangedListener, SubjectDetailView, SubjectActionListener {
    // 标志Toolbar是否是黑色的状态
    private var isToolbarDark = false

    /**
     * Set when onFollowChanged or onPushChanged opens another screen; onResume consumes it once
     * and runs checkShareReminder.
     */
    private var pendingShareReminder = false
    /**
     * Guards the header background image so it is requested once per subject; set by the first
     * renderSubjectDetail call and cleared by onNewIntent.
     */
    private var isHeaderLoaded = false

    /**
     * Every launcher puts the subject id under "specialId"; initViews and onNewIntent read it back
     * with -1 as the default when it is absent.
     */
    companion object launcher {
        /**
         * The caller gets the follow state back in its result, written by setFollowResult under
         * "subject_follow".
         */
        fun startForResult(activity: Activity, subjectId: Int, requestCode: Int) {
            val intent = Intent(activity, SubjectDetailActivity::class.java)
            intent.putExtra("specialId", subjectId)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun start(context: Context, subjectId: Int) {
            val intent = Intent(context, SubjectDetailActivity::class.java)
            intent.putExtra("specialId", subjectId)
            context.startActivity(intent)
        }

        /**
         * collapse is stored in initSettings key 1, which makes showNextDialog collapse the app
         * bar once after loading.
         */
        fun startWithCollapse(context: Context, subjectId: Int, collapse: Boolean) {
            val intent = Intent(context, SubjectDetailActivity::class.java)
            intent.putExtra("specialId", subjectId)
            intent.putExtra("key_appbar_collpase", collapse)
            context.startActivity(intent)
        }

        /**
         * postId goes into the postId field and sets initSettings key 2, which scrollToPendingPost
         * uses to jump to that post once; 0 means no target.
         */
        fun startWithPost(context: Context, subjectId: Int, postId: Long) {
            val intent = Intent(context, SubjectDetailActivity::class.java)
            intent.putExtra("specialId", subjectId)
            intent.putExtra("key_post_id", postId)
            context.startActivity(intent)
        }
    }

    /**
     * Reuses this instance for another subject. Only the subject id is read from the new intent;
     * the collapse and post extras are not read again. The current video is stopped, the detail is
     * reloaded, and the status bar, app bar and list are reset to the expanded top state.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // allow header reload for the new subject
            isHeaderLoaded = false
            mPresenter?.subjectId = intent.getIntExtra("specialId", -1)
            refreshVideoAndPresenter()
            StatusBarUtils.setLightText(this)
            subject_app_bar_layout.setExpanded(true)
            subject_deatil_rv.scrollToPosition(0)
        }
    }

    /**
     * A translucent status bar with light text matches the expanded header; onOffsetChanged
     * switches to dark text once the header collapses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setLightText(this)
        setContentView(R.layout.activity_subject_detail)
        // Registered before initViews; because onEvent is sticky, a LegacyValue posted earlier is
        // delivered during this call. Unregistered in onDestroy.
        EventBus.getDefault().register(this)
        initViews()
    }

    private fun initViews() {
        val intent = intent
        // A missing collapse or post extra defaults to false and 0, so both one-shot actions stay
        // off.
        if (intent != null) {
            mPresenter?.subjectId = intent.getIntExtra("specialId", -1)
            postId = intent.getLongExtra("key_post_id", 0)
            initSettings.put(1, intent.getBooleanExtra("key_appbar_collpase", false))
            initSettings.put(2, postId != 0L)
        }
        layoutManager = LinearLayoutManagerWrapper(this)
        subject_deatil_rv.layoutManager = layoutManager
        // The adapter is wrapped by LoadMoreWrapper; the RecyclerView sees only the wrapper, which
        // owns the footer states (loading, empty, end).
        detailHelper = SubjectDetailAdapter(mPresenter)
        detailHelper?.listener = this
        loadMoreWrapper = LoadMoreWrapper(this, detailHelper)
        subject_deatil_rv.adapter = loadMoreWrapper
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRefresh() {

            }

            // Reaching the footer asks the presenter for the next page; the result comes back
            // through the SubjectDetailView callbacks.
            override fun onLoadMore() {
                this@SubjectDetailActivity.mPresenter?.loadMorePosts()
            }
        })
        // Starts in the empty state until a later callback (detachView, showEmptyView or
        // InitLoadRunnable) replaces it.
        loadMoreWrapper.showEmpty()
        loadMoreWrapper.setEnabled(true)
        // The app bar starts expanded over the header, so the light menu is used; onOffsetChanged
        // swaps menus as it collapses.
        inflateToolbarMenu(R.menu.share_light_menu)
        toolbar_bar.setNavigationOnClickListener {
            // The result is set before finish so the caller sees the follow state.
            setFollowResult()
            finish()
        }
        // Keeps the collapsing layout from showing a title; onOffsetChanged sets the subject name
        // only when the bar is fully collapsed.
        collapsing_toolbar_layout.title = ""
        refreshVideoAndPresenter()
    }

    /**
     * Stops and releases every player before reloading, so no video keeps playing against the
     * previous data.
     */
    private fun refreshVideoAndPresenter() {
        VideoPlayerManager.getCurrentPlayer()?.setPlayStatus(PlayState.NORMAL)
        JZVideoPlayer.releaseAll()
        mPresenter?.loadDetail()
    }

    /**
     * Maps the saved autoplay option onto loadMoreWrapper's enabled flag. MOBILE_WIFI enables it,
     * OFF disables it, and ONLY_WIFI enables it only when the network type is Wi-Fi; any other
     * option leaves the flag as it was. It runs on every onResume, so a network change is picked
     * up on return.
     */
    private fun applyAutoPlayOption() {
        val auto = AutoPlayOption.getOption(PreferencesHelper.getInstance().getInt("", -1)) as AutoPlayOption
        val networkType = NetworkUtils.getNetworkType(this)
        when (auto) {
            AutoPlayOption.MOBILE_WIFI -> {
                loadMoreWrapper.setEnabled(true)
            }
            AutoPlayOption.ONLY_WIFI -> {
                if (networkType != NetworkUtils.TYPE_WIFI) {
                    loadMoreWrapper.setEnabled(false)
                } else {
                    loadMoreWrapper.setEnabled(true)
                }
            }
            AutoPlayOption.OFF -> {
                loadMoreWrapper.setEnabled(false)
            }
        }
    }

    /**
     * Example with totalScrollRange 300: offsets 0 to -200 keep the light look (200 < 201), -250
     * switches to dark with an empty title, and only -300 shows the subject name. isToolbarDark
     * limits the icon, menu and status bar changes to the moment the threshold is crossed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        try {
            //verticalOffset的绝对值 / 总的可折叠的高度 的值来改变背景的透明度
            if (verticalOffset == 0 || -verticalOffset < appBarLayout?.totalScrollRange!!.toFloat() * 0.67f) {
                if (isToolbarDark) {
                    toolbar_bar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.top_back_white))
                    inflateToolbarMenu(R.menu.share_light_menu)
                    StatusBarUtils.setLightText(this)
                    iv_list_shadow.gone()
                    isToolbarDark = false
                }
            } else {
                if (appBarLayout != null && -verticalOffset == appBarLayout.totalScrollRange) {
                    collapsing_toolbar_layout.title = mPresenter?.detail?.name ?: ""
                } else {
                    collapsing_toolbar_layout.title = ""
                }
                if (!isToolbarDark) {
                    toolbar_bar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.top_back)
                    inflateToolbarMenu(R.menu.share_dark_menu)
                    StatusBarUtils.setDarkText(this)
                    iv_list_shadow.visible()
                    isToolbarDark = true
                }
            }
            // Background alpha follows the collapsed fraction: at -150 of 300 the ratio is 0.5 and
            // opaque white gets alpha 127; blendColorAlpha caps the ratio at 1.
            toolbar_bar.setBackgroundColor(blendColorAlpha(ContextCompat.getColor(this, R.color.color_ffffff),
                Math.abs(1f * verticalOffset) / appBarLayout?.totalScrollRange!!))

        } catch (e: Exception) {
            // Any exception, including the NullPointerException from !! on a null app bar, is
            // printed and the rest of this update is skipped.
            e.printStackTrace()
        }
    }

    /**
     * The share click event is sent as soon as a presenter exists, even before the detail has
     * loaded; the dialog itself needs the loaded detail and returns quietly without it.
     */
    private fun showShareDialog() {
        val p = mPresenter ?: return
        PageEvent.build("app_e_spzone_share", "app_p_spzone")
            .params(mapOf("spzone_id" to p.subjectId))
            .send()
        val data = p.detail ?: return

        // The share link points at the web page for this subject id under UrlConfig.BASE_URL.
        val url = "${UrlConfig.BASE_URL}/touch/bbs/special?specialId=${data.id}"
        val shareInfoBean = ShareInfoBean(data.name, url, data.content)
        shareInfoBean.setImageUrl(data.specialAvatar)

        // ShareInfoFilter strips the image for WeChat Moments before sharing; the hint text comes
        // from ShareHelper.
        val shareDialog = ShareDialog.Builder(shareInfoBean)
            .gravity(Gravity.CENTER)
            .infoFilter(ShareInfoFilter)
            .hint(ShareHelper.buildShareHint(this))
            .cancelable(true)
            .listener(object : ShareDialog.OnShareListener {
                override fun onShareSuccess(platform: Platform?) {
                    // Runs presenter task "15" only when SHARE_TASK_TIME is not today. Once
                    // showMessage has stamped that time, later shares on the same day skip the
                    // task.
                    if (!TimeFormatter.isSameDay(PreferencesHelper.getInstance().getLong(PreferenceKeys.SHARE_TASK_TIME, 0L), System.currentTimeMillis())) {
                        mPresenter?.runTask("15")
                    }
                    ShareHelper.reportShare(platform, "0")

                    // Channel codes for analytics: WECHAT 1, WECHATMOMENT 2, SINAWEIBO 3, QQ 4,
                    // and any other platform or null 0.
                    val v6Channel = when (platform) {
                        Platform.WECHAT -> 1
                        Platform.WECHATMOMENT -> 2
                        Platform.SINAWEIBO -> 3
                        Platform.QQ -> 4
                        else -> 0
                    }
                    mPresenter?.let {
                        PageEvent.build("app_e_spzone_share_channel_success", "app_p_spzone")
                            .params(mapOf("spzone_id" to it.subjectId, "channel" to v6Channel))
                            .send()
                    }
                }

                override fun onShareChannel(shareTypeId: Int, platform: Platform) {
                    // Same mapping as in onShareSuccess, but sent when a channel is picked rather
                    // than after the share succeeds.
                    val v6Channel = when (platform) {
                        Platform.WECHAT -> 1
                        Platform.WECHATMOMENT -> 2
                        Platform.SINAWEIBO -> 3
                        Platform.QQ -> 4
                        else -> 0
                    }
                    mPresenter?.let {
                        PageEvent.build("app_e_spzone_share_channel", "app_p_spzone")
                            .params(mapOf("spzone_id" to it.subjectId, "channel" to v6Channel))
                            .send()
                    }
                }
            })
            .build()


        FragmentUtils.showDialogSafely(supportFragmentManager, shareDialog, this.javaClass.name)

    }

    // 按比例缩放颜色的透明度，比例最大为1
    private fun blendColorAlpha(color: Int, ratio: Float): Int {
        // Keeps the RGB channels and scales only the alpha. An opaque color with ratio 0.4 gets
        // alpha 102; ratios of 1 or more keep the original alpha.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb((Color.alpha(color) * (if (ratio < 1) ratio else 1.0f)).toInt(), red, green, blue)
    }


    /**
     * Starts the page-time event that onPause ends, attaches the offset listener, redraws the
     * header from any detail already loaded and re-applies the autoplay option.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.let {
            PageEvent.page("app_p_spzone")
                .params(mapOf("spzone_id" to it.subjectId))
                .start()
        }
        subject_app_bar_layout.addOnOffsetChangedListener(this)
        renderSubjectDetail()
        applyAutoPlayOption()
        // Cleared before the check so a later resume does not repeat it.
        if (pendingShareReminder) {
            pendingShareReminder = false
            checkShareReminder()
        }
    }

    /**
     * Undoes onResume by ending the page event and detaching the offset listener. Any fullscreen
     * video is closed, and the current player is paused, stopped and reset before all players are
     * released, so nothing plays while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        mPresenter?.let {
            PageEvent.page("app_p_spzone")
                .params(mapOf("spzone_id" to it.subjectId))
                .end()
        }

        subject_app_bar_layout.removeOnOffsetChangedListener(this)
        if (JZVideoPlayer.getScreenMode() != ScreenType.LIST) {
            JZVideoPlayer.exitFullscreen()
        }
        val jzvd = VideoPlayerManager.getCurrentPlayer()
        if (jzvd != null) {
            jzvd.pause()
            jzvd.stop()
            jzvd.setPlayStatus(PlayState.NORMAL)
        }
        JZVideoPlayer.releaseAll()
    }

    /**
     * Sticky subscription: a LegacyValue posted before this activity registers still arrives at
     * registration.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        handleEvent(event)
    }

    private fun handleEvent(value: LegacyValue?) {
        if (value == null) {
            return
        }
        // Only -1 triggers a reload; any value is then removed from the sticky store so it is not
        // delivered again at the next registration.
        if (value.value == -1) {
            refreshVideoAndPresenter()
        }
        EventBus.getDefault().removeStickyEvent(value)
    }

    /**
     * Returns RESULT_OK with the current followStatus; if the detail never loaded, no result is
     * set. Called from both the navigation click and back press.
     */
    private fun setFollowResult() {
        mPresenter?.detail?.let {
            val intent = Intent()
            intent.putExtra("subject_follow", it.followStatus)
            setResult(Activity.RESULT_OK, intent)
        }

    }

    private fun refreshHeader() {
        renderSubjectDetail()
    }

    /**
     * Clears the menu first so repeated calls from onOffsetChanged do not stack items. The
     * listener is set again each time and consumes every item click by returning true.
     */
    private fun inflateToolbarMenu(menuId: Int) {
        toolbar_bar.menu.clear()
        toolbar_bar.inflateMenu(menuId)
        toolbar_bar.setOnMenuItemClickListener {
            if (it != null && it.itemId == R.id.action_share) {
                // With this timestamp, checkShareReminder skips the popup for the rest of the day
                // once share has been tapped.
                PreferencesHelper.getInstance().putLong("sp_subject_share_click_time", System.currentTimeMillis())
                showShareDialog()
            }
            true
        }
    }

    /**
     * Schedules InitLoadRunnable 500 ms later to set the footer. It re-renders the header only for
     * detail types 0, 2 and 3, so type 1 or a missing detail is not redrawn here. It then
     * refreshes the loading state and schedules a footer update, also 500 ms later.
     */
    override fun detachView() {
        mPresenter?.let {
            Handler().postDelayed(InitLoadRunnable(it, this), 500)
            if (it.detail?.type == 0) {
                renderSubjectDetail()
            } else if (it.detail?.type == 2) {
                renderSubjectDetail()
            } else if (it.detail?.type == 3) {
                renderSubjectDetail()
            }
        }

        loadMoreWrapper.refreshLoadingState()
        Handler().postDelayed(Runnable { loadMoreWrapper.updateFooter() }, 500)
        // The one-shot collapse and post-scroll actions run from here only for subjects that are
        // not special.
        if (!mPresenter.isSpecialSubject()) {
            showNextDialog()
            scrollToPendingPost()
        }
    }

    /**
     * Runs at most once: initSettings key 2 is cleared after the first call, whether it scrolled
     * or only collapsed the app bar.
     */
    private fun scrollToPendingPost() {
        if (initSettings.get(2)) {
            if (findTargetPostIndex() != -1 && mPresenter.isSpecialSubject()) {
                scrollToPosition(1)
            } else {
                subject_app_bar_layout.setExpanded(false)
            }
            initSettings.put(2, false)
        }
    }

    /**
     * -1 is ignored. Otherwise the app bar is collapsed, and the list scrolls only when it has
     * items, placing position i at the top with no offset.
     */
    private fun scrollToPosition(i: Int) {
        if (i != -1) {
            subject_app_bar_layout.setExpanded(false)
            if ((subject_deatil_rv.layoutManager as LinearLayoutManager).itemCount > 0) {
                (subject_deatil_rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
            }
        }
    }

    /**
     * Returns the index of the first post matching postId. Text posts (contentType 0) compare
     * postId, course posts (contentType 1) compare course.courseId, and other types never match.
     * Returns -1 when there is no presenter or no match.
     */
    private fun findTargetPostIndex(): Int {
        val posts = mPresenter?.posts ?: return -1
        for ((i, post) in posts.withIndex()) {
            val targetPost = isTargetPost(post)
            val targetCourse = isTargetCourse(post)
            if (targetPost || targetCourse) {
                return i
            }

        }
        return -1
    }

    /**
     * Target post id from the intent; 0 means none.
     */
    private var postId = 0L

    private fun isTargetPost(post: SubjectDetailPostList): Boolean {
        return isTextPost(post) && post.postId == postId
    }

    private fun isTargetCourse(post: SubjectDetailPostList): Boolean {
        return isCoursePost(post) && post.course?.courseId == postId
    }

    private fun isTextPost(post: SubjectDetailPostList): Boolean {
        return post.contentType == 0
    }

    private fun isCoursePost(post: SubjectDetailPostList): Boolean {
        return post.contentType == 1
    }

    /**
     * One-shot: when the collapse extra was set, it collapses the app bar, and for special
     * subjects with posts it also scrolls to position 1. It then clears key 1 so later loads leave
     * the layout alone.
     */
    fun showNextDialog() {
        if (initSettings.get(1)) {
            subject_app_bar_layout.setExpanded(false)
            if (mPresenter.isSpecialSubject() && mPresenter.posts.isNotEmpty()) {
                scrollToPosition(1)
            }
            initSettings.put(1, false)
        }
    }

    override fun hideLoading() {
        ToastUtils.showText(this, "")
    }

    /**
     * Returns 0, a fully transparent color, when the string cannot be parsed, so the header
     * placeholder becomes transparent instead of throwing.
     */
    private fun parseColorSafe(rawColor: String): Int {
        return try {
            Color.parseColor(rawColor)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            0
        }
    }

    /**
     * Draws the header from the presenter's detail and does nothing until a detail exists. It is
     * called on resume and from several presenter callbacks, so each step sets visibility both
     * ways rather than assuming a fresh layout.
     */
    private fun renderSubjectDetail() {
        val subject = mPresenter?.detail ?: return
        // header background is loaded only once per subject
        if (!isHeaderLoaded) {
            // The subject's backgroundColor fills the header as a placeholder until the image
            // arrives.
            ImageLoader.with(this)
                .load(subject.specialAvatar)
                .options(ImageOptions.getBackgroundOptions(this, 10))
                .placeholder(ColorDrawable(parseColorSafe(subject.backgroundColor)))
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        resource.setColorFilter(Color.parseColor(""), PorterDuff.Mode.SRC_OVER) // 使用滤镜效果
                        subject_detail_header_layout.background = resource
                    }

                    // Only a non-null drawable replaces the background; a null leaves the current
                    // one in place.
                    override fun onLoadCleared(errorDrawable: Drawable?) {
                        if (errorDrawable != null) {
                            subject_detail_header_layout.background = errorDrawable
                        }
                    }
                })
        }
        // Set right after the request starts, so a failed load is not retried until onNewIntent
        // clears the flag.
        isHeaderLoaded = true
        // The small avatar is reloaded on every call, unlike the header background.
        ImageLoader.with(this)
            .load(subject.specialAvatar)
            .options(ImageOptions.getRoundedOptions(this, 4, true))
            .into(iv_subject_avatar)
        val postCount = NumberFormatter.formatCompact(subject.postCount)
        val followCount = NumberFormatter.formatCompact(subject.followCount)
        tv_subject_post_title.setTextOrEmpty(subject.name)
        tv_subject_post_desc.setTextOrEmpty(subject.content)
        tv_post_and_follow_count.setTextOrEmpty(postCount + "" + followCount + "")

        // The update time is shown only when updateTime falls on today.
        if (TimeUtils.isToday(subject.updateTime)) {
            tv_subject_update_time.text = String.format("", TimeUtils.formatTime(subject.updateTime))
            tv_subject_update_time.visible()
        } else {
            tv_subject_update_time.gone()
        }
        when {
            // Types 0 and 3 show up to six managers taken from specialAdmins in order, and hide
            // both manager views when there are none. Types 1 and 2 always hide them, and any
            // other type leaves their visibility unchanged.
            subject.type == 0 || subject.type == 3 -> {
                val specialUsers = ArrayList<SpecialUserBean>()
                if (subject.specialAdmins.isNotEmpty()) {
                    for (user in subject.specialAdmins.take(6)) {
                        specialUsers.add(user)
                    }
                }
                if (!specialUsers.isEmpty()) {
                    tv_subject_managers.visible()
                    tv_subject_managers_cover.visible()
                    // Clears the avatars from any earlier render before binding the new list.
                    tv_subject_managers_cover.removeAllViews()
                    tv_subject_managers_cover.setAdapter(object : cn.sylatec.core.widget.coverView.CoverAdapter<SpecialUserBean>() {
                        override fun bindItem(context: Context, imageView: ImageView, model: SpecialUserBean) {
                            imageView.loadCircle(model.avatar)
                            imageView.setOnClickListener {
                                ProfileActivity.start(this@SubjectDetailActivity, model.userId)
                            }
                        }
                    })
                    tv_subject_managers_cover.setData(specialUsers)
                } else {
                    tv_subject_managers.gone()
                    tv_subject_managers_cover.gone()
                }
            }
            subject.type == 2 -> {
                tv_subject_managers.gone()
                tv_subject_managers_cover.gone()
            }
            subject.type == 1 -> {
                tv_subject_managers.gone()
                tv_subject_managers_cover.gone()
            }
        }
        // For type 1, when the presenter's specialUser is the signed-in user, the follow and push
        // controls are hidden and the method returns before any click listener is attached.
        if (subject.type == 1) {
            val user = mPresenter.specialUser
            if (user != null && user.userId == UserManager.getInstance().getUserId()) {
                ibtn_follow_subject.gone()
                v_subject_divider.gone()
                cb_open_subject_push.gone()
                tv_open_system_permission_tips.gone()
                return
            }
        }
        ibtn_follow_subject.visible()
        v_subject_divider.visible()
        // When followed: checked icon and visible push checkbox, with the permission tip shown
        // only when push is on but system notifications are off. When not followed: the checkbox
        // is made invisible, keeping its space, and the tip is hidden.
        if (subject.followStatus) {
            ibtn_follow_subject.setImageResource(R.drawable.attention_ok)
            cb_open_subject_push.visible()
            if (subject.pushStatus) {
                if (AppStateUtils.isNotificationEnabled()) {
                    tv_open_system_permission_tips.gone()
                } else {
                    tv_open_system_permission_tips.visible()
                }
            } else
                tv_open_system_permission_tips.gone()
        } else {
            ibtn_follow_subject.setImageResource(R.drawable.attention)
            cb_open_subject_push.invisible()
            tv_open_system_permission_tips.gone()
        }
        // Listeners are rebuilt on each render so they hold the current detail object and read its
        // latest follow and push states.
        cb_open_subject_push.isChecked = subject.pushStatus
        cb_open_subject_push.setOnClickListener(PushToggleClickListener(subject, this))
        ibtn_follow_subject.setOnClickListener(FollowToggleClickListener(subject, this))
        tv_open_system_permission_tips.setOnClickListener {
            // 去设置页
            AppStateUtils.openNotificationSettings(this)
        }
    }

    /**
     * Shows the presenter's message, if any, before redrawing the header.
     */
    override fun updateHeader() {
        mPresenter?.message?.let {
            ToastUtils.showText(this, it)
        }
        refreshHeader()
    }

    /**
     * The footer shows loading while more posts remain, and the end marker otherwise.
     */
    override fun showEmptyView() {
        if (mPresenter?.hasMorePosts() == true) {
            loadMoreWrapper.showLoading()
        } else {
            loadMoreWrapper.showEnd()
        }
        loadMoreWrapper.refreshLoadingState()
    }

    /**
     * On error the header is drawn from any detail already held, and the one-shot collapse and
     * scroll actions still run.
     */
    override fun showError() {
        renderSubjectDetail()
        loadMoreWrapper.refreshLoadingState()
        showNextDialog()
        scrollToPendingPost()
    }

    /**
     * Redraws the header, then sets the follow icon from show. When show is true and system
     * notifications are off, the permission dialog appears at most once a day, tracked by
     * NOTIFY_POPUP_TIME, and the share reminder check also runs.
     */
    override fun setRefreshing(show: Boolean) {
        refreshHeader()
        if (show) {
            ibtn_follow_subject.setImageResource(R.drawable.attention_ok)
            val lastDate = PreferencesHelper.getInstance().getLong(PreferenceKeys.NOTIFY_POPUP_TIME, 0L)
            if (!AppStateUtils.isNotificationEnabled() && !TimeUtils.isToday(lastDate)) {
                showNotifyPermissionDialog()
            }
            checkShareReminder()
        } else {
            ibtn_follow_subject.setImageResource(R.drawable.attention)
        }
    }

    override fun setFavorite(show: Boolean) {
        if (show) {
            ToastUtils.showResource(this, R.string.subscribe_special_success_tips)
        } else {
            ToastUtils.showResource(this, R.string.unsubscribe_special_success_tips)
        }
    }

    /**
     * Opens PostDetailActivity for the given id and marks the share reminder check to run when
     * this screen resumes.
     */
    override fun onFollowChanged(subjectId: Long) {
        pendingShareReminder = true
        PostDetailActivity.start(this, subjectId)
    }

    /**
     * Opens PostVideoActivity for the given id with false and marks the share reminder check to
     * run on resume.
     */
    override fun onPushChanged(subjectId: Long) {
        pendingShareReminder = true
        PostVideoActivity.start(this, subjectId, false)
    }

    /**
     * Shows the popup only when it has not appeared today and share has not been tapped today;
     * both times default to 0 when never stored.
     */
    private fun checkShareReminder() {
        val shareAppearTime = PreferencesHelper.getInstance().getLong("sp_subject_share_reminder_appear_time", 0L)
        val shareClickTime = PreferencesHelper.getInstance().getLong("sp_subject_share_click_time", 0L)
        val appearToday = TimeFormatter.isSameDay(shareAppearTime, System.currentTimeMillis())
        val clickToday = TimeFormatter.isSameDay(shareClickTime, System.currentTimeMillis())
        if (!appearToday && !clickToday) {
            showSharePopup()
        }
    }

    /**
     * Created once on first use and reused; onDestroy dismisses it.
     */
    private var sharePopup: PopupWindow? = null
    /**
     * A single Runnable instance, so onDestroy can cancel the pending auto-dismiss with
     * removeCallbacks.
     */
    private val dismissPopupRunnable = Runnable { sharePopup?.dismiss() }
    /**
     * Created on the first popup and kept for later ones.
     */
    private var handler: Handler? = null

    private fun showSharePopup() {
        if (sharePopup == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.popup_share_remind, null)
            view.findViewById<TextView>(R.id.popup_content_tv).text = getString(R.string.share_subject_tips)
            view.findViewById<TriangleFrameLayout>(R.id.popup_container_fl).setTriangle(1, DensityUtils.dip2px(this, 10f))
            view.findViewById<ImageView>(R.id.popup_close_iv).setOnClickListener { sharePopup?.dismiss() }
            sharePopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            sharePopup?.apply {
                isFocusable = false
                isOutsideTouchable = true
            }
        }
        // measure(0, 0) passes UNSPECIFIED specs so the content reports its natural width before
        // it is shown.
        sharePopup?.let { popup ->
            popup.contentView.measure(0, 0)
            val width = popup.contentView.measuredWidth
            val screenWidth = ScreenUtils.getScreenWidth(this)
            // Right-aligns the popup 8 dp from the screen edge: with a 1080 px screen, density 3
            // and a 400 px popup, x = 1080 - 24 - 400 = 656; y is 80 dp from the top.
            val x = screenWidth - DensityUtils.dip2px(this, 8f) - width
            val y = DensityUtils.dip2px(this, 80f)
            popup.showAtLocation(toolbar_bar, Gravity.NO_GRAVITY, x, y)
        }
        if (handler == null) {
            handler = Handler()
        }
        // Auto-dismisses after 3 seconds; the appear time stored next makes checkShareReminder
        // skip the popup for the rest of the day.
        handler?.postDelayed(dismissPopupRunnable, 3000)
        PreferencesHelper.getInstance().putLong("sp_subject_share_reminder_appear_time", System.currentTimeMillis())
        mPresenter?.let {
            PageEvent.build("app_e_show_suggest", "app_p_spzone")
                .objectId(it.subjectId.toString())
                .send()
        }
    }

    /**
     * msg is ignored; only SHARE_TASK_TIME is stamped, which onShareSuccess reads.
     */
    override fun showMessage(msg: String?) {
        PreferencesHelper.getInstance().putLong(PreferenceKeys.SHARE_TASK_TIME, System.currentTimeMillis())
    }

    private fun showNotifyPermissionDialog() {
        PageEvent.build("app_e_notify_popup", "app_p_spzone").send()
        // The time is stored before the dialog opens, so cancelling still counts as today's
        // showing.
        PreferencesHelper.getInstance().putLong(PreferenceKeys.NOTIFY_POPUP_TIME, System.currentTimeMillis())
        AlertDialog.Builder(this)
            .setTitle(R.string.open_notify_permission_title)
            .setMessage(R.string.open_notify_permission_when_follow_subject)
            .setPositiveButton(R.string.open_notify_permission_confirm) { _, _ ->
                PageEvent.build("app_e_notify_popup_on", "app_p_spzone").send()
                AppStateUtils.openNotificationSettings(this) // 申请系统授权
            }
            .setNegativeButton(R.string.cancel, NoOpDialogClickListener)
            .show()
    }

    /**
     * Cancels the pending auto-dismiss and dismisses the popup so neither outlives the window,
     * then stops EventBus delivery.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler?.removeCallbacks(dismissPopupRunnable)
        sharePopup?.dismiss()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        setFollowResult()
        super.onBackPressed()
    }

    fun useCustomStatusBar(): Boolean {
        return true
    }

    private var detailHelper: SubjectDetailAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Key 1 holds the one-shot collapse request, and key 2 holds whether a target post still
     * awaits scrolling; each is cleared after use.
     */
    private val initSettings = SparseArray<Boolean>()


    /**
     * Internal so InitLoadRunnable can set the footer state.
     */
    internal lateinit var loadMoreWrapper: LoadMoreWrapper
}
