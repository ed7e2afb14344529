/*
 * Runs the home feed screen: a tabbed ViewPager of channel pages under a collapsing app bar, with
 * search, scan, message, publish, gift and answer buttons in the header. AcademicTabPresenter
 * supplies the channels and answers through the SubjectTabView callbacks (unread count, subjects,
 * login gift, gift entry, follow dot). The presenter of each tab is reached through
 * AcademicPagerAdapter.getTabPresenter, which carries refresh, load-complete, scroll-offset and
 * category calls. Setup runs in order: onViewCreated wires the header views, and onActivityCreated
 * builds the adapter, restores the tab, registers with EventBus and starts the gift and badge
 * requests. The new-user gift dialog and the subject follow dialog are shown only while tab 1 is
 * selected, which is the starting value of currentTab; on other tabs, pending flags hold them
 * until tab2FragmentPresenter sees tab 1 selected.
 */
package cn.sylatec.idxyer.post.biz.academic

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.util.gone
import app.util.visible
import app.image.TimeUtils
import app.core.AppCore
import analytics.PageEvent
import account.ActivityStack
import account.UserManager
import app.util2.AppConstants
import app.util2.AppInfoUtils
import config.UrlConfig
import prefs.PreferenceKeys
import router.Router
import message.MessageUtils
import com.bumptech.glide.Glide
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.tablayout.OnTabSelectListener
import cn.sylatec.core.widget.tablayout.SlidingTabLayout
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.common.scan.ScanActivity
import cn.sylatec.idxyer.component.pickmedia.PickerActivity
import cn.sylatec.idxyer.post.biz.publish.PublishActivity
import cn.sylatec.idxyer.post.biz.publish.PublishDialog
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivity
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel
import cn.sylatec.idxyer.post.videoplayer.JZVideoPlayer
import cn.sylatec.idxyer.post.videoplayer.PlayState
import cn.sylatec.idxyer.post.videoplayer.VideoPlayerManager
import cn.sylatec.idxyer.startup.biz.StartupActivity
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity
import cn.sylatec.idxyer.widget.HorizontalScrollViewPager
import cn.sylatec.idxyer.widget.dialog.NewUserGiftDialog
import cn.sylatec.idxyer.widget.dialog.SubjectFollowDialog
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import kotlinx.android.synthetic.main.post_academic_circle.*

/**
 * 学术圈首页 Fragment
 */
class AcademicCircleFragment : BaseBindPresenterFragment<AcademicTabPresenter>(), View.OnClickListener,
    SubjectTabView {

    companion object
    // 等待切换到推荐 tab 后再显示的弹窗
    private var pendingGiftDialog: Boolean = false
    // Whether the deferred gift dialog should record its show time once it is finally displayed;
    // showGiftDialogOrDefer sets it together with pendingGiftDialog.
    private var pendingGiftRecord: Boolean = false
    // Set when showSubjects arrives while another tab is selected; the list itself waits in the
    // subjects field until tab2FragmentPresenter replays the dialog.
    private var pendingSubjectFollow: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_academic_circle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Glide.with(this).load(R.drawable.top_gift).into(academic_circle_gift)
        academic_circle_search.hint =
                AppConstants.topicLabels[7]
        val mViewPager: HorizontalScrollViewPager = academic_circle_container
        // Keeps up to three pages on each side of the current page created, instead of destroying
        // them when they are swiped away.
        mViewPager.offscreenPageLimit = 3
        app_bar_layout.addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // updateAppBarOffset reads mAdapter, which is only assigned in
                    // onActivityCreated, so offset callbacks are expected after that point.
                    updateAppBarOffset(verticalOffset, appBarLayout.totalScrollRange)
                }
            })
        val mVideo = academic_circle_publish_video
        // The publish hint stays hidden once sp_publish_case_post_remind is true; both the write
        // button and a tap on the hint itself store that flag.
        val hasRemind: Boolean = PreferencesHelper.getInstance().getBoolean("sp_publish_case_post_remind", false)
        if (hasRemind) {
            mVideo.visibility = View.GONE
        } else {
            mVideo.visibility = View.VISIBLE
        }
        bindClickListeners()

        // Records one exposure of the search box each time the view is created, using the same
        // path value that the search click later passes to the search page.
        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                .setParams(mapOf("path" to "大首页-搜索框"))
                .track()
    }

    private fun bindClickListeners() {
        academic_circle_search.setOnClickListener(this)
        academic_circle_scan.setOnClickListener(this)
        academic_circle_message.setOnClickListener(this)
        academic_circle_write.setOnClickListener(this)
        academic_circle_publish_video.setOnClickListener(this)
        academic_circle_gift.setOnClickListener(this)
        academic_circle_answer.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val newFragmentManager: FragmentManager? = fragmentManager
        // Everything inside runs only when a FragmentManager exists; if it is null, mAdapter stays
        // unassigned and EventBus registration is skipped.
        newFragmentManager?.let {
            val channels: Array<AcademicCircleChannel> = presenter.getChannels()
            mAdapter = AcademicPagerAdapter(it, channels)
            academic_circle_container.adapter = mAdapter
            // With answerSwitch equal to 1, the answer button takes room in the header and the
            // tabs are spaced equally; any other value hides the button.
            if (AppConstants.answerSwitch == 1) {
                academic_circle_channel.setmTabSpaceEqual(true)
                academic_circle_answer.visible()
                Glide.with(this).load(R.drawable.home_answer).into(academic_circle_answer)

            } else {
                academic_circle_channel.setmTabSpaceEqual(false)
                academic_circle_answer.gone()
            }
            val slidingTabLayout: SlidingTabLayout = academic_circle_channel
            slidingTabLayout.setViewPager(academic_circle_container)
            // 上次停留在关注 tab 时，重新进入关注 tab
            if (PreferencesHelper.getInstance().getBoolean("sp_on_academic_follow_tab", false)) {
                // currentTab is set directly because the tab listener is attached only afterwards,
                // so this initial selection does not pass through tab2FragmentPresenter.
                currentTab = 0
                slidingTabLayout.setCurrentTab(0, true)
            } else {
                // Otherwise the stored currentTab is used, which is 1 on first creation, so a
                // recreated view returns to the last selected tab.
                slidingTabLayout.setCurrentTab(currentTab, true)
            }
            slidingTabLayout.setOnTabSelectListener(tabSelectListener)
            // Registration is paired with unregister in onDestroyView. Sticky events posted
            // earlier are delivered as soon as this call runs, once views and adapter exist.
            EventBus.getDefault().register(this)
        }

        // A logged-in user requests loadLoginGift with 1 now. A first launch without login queues
        // the gift dialog without recording its show time, so it does not use up the once-a-day
        // check in showLoginGift.
        if (UserManager.getInstance().isLogin()) {
            presenter.loadLoginGift(UserManager.getInstance().dxyUserName, 1)
        } else if (AppInfoUtils.isFirstStart()) {
            showGiftDialogOrDefer(false)
        }

        if (UserManager.getInstance().isNotLogin()) {
            // This key holds a time in milliseconds, written on the first logged-out run and on
            // every logged-in run.
            val closeTime: Long = PreferencesHelper.getInstance().getLong("sp_login_gift_dialog_close_count", 0L)
            if (closeTime == 0L) {
                PreferencesHelper.getInstance().saveLong("sp_login_gift_dialog_close_count", System.currentTimeMillis())
                academic_circle_gift.visibility = View.VISIBLE
            } else {
                val differenceTime: Long = System.currentTimeMillis() - closeTime
                // 1296000000 ms is 15 days. For example, a stamp 10 days old gives a difference of
                // 864000000, which is below the limit, so the gift icon shows; from day 15 on it
                // is hidden until a logged-in run writes a new stamp.
                if (differenceTime < 1296000000L) {
                    academic_circle_gift.visibility = View.VISIBLE
                } else {
                    academic_circle_gift.visibility = View.GONE
                }
            }
        } else {
            // A logged-in run writes a new stamp, so after logout the 15-day window starts from
            // this visit; it then requests loadLoginGift with 2.
            PreferencesHelper.getInstance().saveLong("sp_login_gift_dialog_close_count", System.currentTimeMillis())
            presenter.loadLoginGift(UserManager.getInstance().dxyUserName, 2)
        }
        updateMessageBadge()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.academic_circle_search -> {
                PageEvent.newBuilder("app_e_search_click", "app_p_home_feed").track()
                // Search needs an attached activity; when the fragment is detached, the click is
                // tracked and then dropped.
                activity ?: return
                Router.getInstance()
                        .build(context, "nativejump/search")
                        .withString("path", "大首页-搜索框")
                        .navigate()
            }
            R.id.academic_circle_scan -> {
                // Scanning requires login; logged-out taps open SSO login instead.
                if (UserManager.getInstance().isNotLogin()) {
                    context?.let { SSOLoginActivity.start(it) }
                } else {
                    PageEvent.newBuilder("app_e_feed_click_scan", "app_p_home_feed").track()
                    startScan()
                }
            }
            R.id.academic_circle_message -> {
                if (UserManager.getInstance().isNotLogin()) {
                    context?.let { SSOLoginActivity.start(it) }
                } else {
                    // The badge is hidden locally when the message center opens; loadUnread sets
                    // it again on later resumes or unhides.
                    academic_circle_message_new.gone()
                    PageEvent.newBuilder("app_e_notification", "app_p_home_feed").track()
                    startActivity(Intent(activity, MessageCenterActivity::class.java))
                }
            }
            R.id.academic_circle_write -> {
                PageEvent.newBuilder("app_e_fabu", "app_p_home_feed").track()
                if (UserManager.getInstance().isNotLogin()) {
                    context?.let { SSOLoginActivity.start(it) }
                } else {
                    // Publishing needs either a non-zero role or a passed audit, and then a signed
                    // video agreement. The agreement screen is started with request code 1, and
                    // its OK result opens the publish dialog in onActivityResult.
                    if (UserManager.getInstance().role != 0 || UserManager.getInstance().isAuditPassed) {
                        if (UserManager.getInstance().isVideoAgreementSigned) {
                            showPublishDialog()
                        } else {
                            VideoAgreementActivity.start(this, 1)
                        }
                    } else {
                        // Role 0 without a passed audit gets a dialog that offers to redo
                        // physician authentication; cancelling it does nothing.
                        activity?.let {
                            AlertDialog.Builder(it)
                                    .setTitle(R.string.audit_failure)
                                    .setMessage(R.string.post_failure_tip)
                                    .setPositiveButton(R.string.fill_in_again, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            PhysicianAuth.start(context,
                                                    "${UrlConfig.activateUrl()}&apppos=2", 1)
                                        }

                                    })
                                    .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                        }
                                    })
                                    .show()
                        }
                    }
                }
                // 隐藏提示
                val mVideo = academic_circle_publish_video
                // Runs after every write click, logged in or not, so the publish hint never
                // returns once the button has been used.
                mVideo.visibility = View.GONE
                PreferencesHelper.getInstance().saveBoolean("sp_publish_case_post_remind", true)
            }
            R.id.academic_circle_publish_video -> {
                // Tapping the hint only dismisses it permanently.
                v?.visibility = View.GONE
                PreferencesHelper.getInstance().saveBoolean("sp_publish_case_post_remind", true)
            }
            R.id.academic_circle_gift -> {
                // Logged-out taps start login and set presenter.showLoginGift. The next
                // showLoginGift(true) that passes its checks then opens the gift page directly
                // instead of the dialog.
                if (UserManager.getInstance().isNotLogin()) {
                    activity?.let {
                        SSOLoginActivity.start(it)
                        presenter?.showLoginGift = true
                    }
                } else {
                    activity?.let {
                        InfoActivity.start(it, UrlConfig.newPersonGiftUrl(), "", false)
                    }
                }
            }
            R.id.academic_circle_answer -> {
                activity?.let {
                    // The answer page opens only when an activity is attached, but the click is
                    // tracked either way.
                    InfoActivity.start(it, UrlConfig.answerActivityUrl(), "", true)
                }
                PageEvent.newBuilder("app_e_click_answer_question", "app_p_home_feed").track()
            }
        }
    }

    private fun startScan() {
        // 10023 is also handled in onActivityResult: when the user returns with the camera
        // permission granted, startScan runs again and this action opens ScanActivity.
        requestCameraPermission(10023, object : Action<String> {
            override fun onAction(data: String?) {
                activity?.let {
                    startActivity(Intent(it, ScanActivity::class.java))
                }
            }
        })
    }

    /**
     * 获取未读数量回调
     */
    override fun setUnreadCount(count: Int) {
        // The count is stored globally before the badge is drawn. For example, 150 shows the
        // ninety_nine_plus string, 7 shows "7", and 0 or less hides the badge.
        AppConstants.unreadMessageCount = count
        if (AppConstants.unreadMessageCount > 0) {
            if (count > 99) {
                academic_circle_message_new.text = getString(R.string.ninety_nine_plus)
            } else {
                academic_circle_message_new.text = count.toString()
            }
            academic_circle_message_new.visible()
        } else {
            academic_circle_message_new.gone()
        }
    }

    // Last subject list from the presenter, kept so that a deferred follow dialog can still show
    // it when tab 1 is selected later.
    private var subjects: List<SubjectList>? = null

    override fun showSubjects(list: List<SubjectList>) {
        subjects = list
        // Only tab 1 may show the dialog now; on any other tab the pending flag makes
        // tab2FragmentPresenter show it on the next switch to tab 1.
        if (currentTab == 1) {
            pendingSubjectFollow = false
            showSubjectFollowDialog()
        } else {
            pendingSubjectFollow = true
        }
    }

    /**
     * 是否显示新用户礼包
     */
    override fun showLoginGift(hasGift: Boolean) {
        if (hasGift) {
            // 今天没展示过且关闭次数小于3次
            val isShowDialog = !TimeUtils.isSameDay(System.currentTimeMillis(),
                    PreferencesHelper.getInstance().getLong(PreferenceKeys.LOGIN_GIFT_DIALOG_SHOW_TIME_KEY, 0L))
            // A stored time of 0, meaning never shown, does not fall on today, so isShowDialog
            // starts true. isCloseToday is true while fewer than three closes are counted under
            // LOGIN_GIFT_DIALOG_CLOSE_COUNT_KEY; this fragment only reads that count.
            val isCloseToday =
                PreferencesHelper.getInstance().getInt(PreferenceKeys.LOGIN_GIFT_DIALOG_CLOSE_COUNT_KEY, 0) < 3

            // 判断今天是否已经到礼包页去过
            val isLandingToday = !TimeUtils.isSameDay(System.currentTimeMillis(),
                PreferencesHelper.getInstance().getLong(PreferenceKeys.LOGIN_GIFT_DIALOG_PAGE_LAND_TIME_KEY, 0L))

            // All three checks must hold: not shown today, fewer than three closes, and the gift
            // page not visited today. After a logged-out gift tap, the page opens directly and its
            // visit time blocks further prompts for the rest of the day; otherwise the dialog is
            // shown or deferred and records its show time.
            if (isShowDialog && isCloseToday && isLandingToday) {
                if (presenter.showLoginGift) {
                    InfoActivity.start(activity, UrlConfig.newPersonGiftUrl(), "", false)
                    PreferencesHelper.getInstance().saveLong(PreferenceKeys.LOGIN_GIFT_DIALOG_PAGE_LAND_TIME_KEY,
                            System.currentTimeMillis())
                } else {
                    showGiftDialogOrDefer(true)
                }
            }
        }
    }

    /**
     * 是否显示礼包入口
     */
    override fun showFollowGift(flag: Boolean) {
        // Driven by the presenter; whichever runs last, this callback or the 15-day check in
        // onActivityCreated, decides whether the gift icon is shown.
        val gift = academic_circle_gift
        if (flag) {
            gift.visibility = View.VISIBLE
        } else {
            gift.visibility = View.GONE
        }
    }

    private fun showGiftDialogOrDefer(recordShowTime: Boolean) {
        // 如果当前在推荐tab，就显示，否则放在pendingGiftDialog，等切换到推荐后显示
        if (currentTab == 1) {
            // The dialog shows at once only on tab 1; otherwise the pending flags carry
            // recordShowTime, so the show time is still recorded when the dialog is replayed.
            showNewUserGiftDialog(recordShowTime)
        } else {
            pendingGiftRecord = recordShowTime
            pendingGiftDialog = true
        }
    }

    /**
     * 显示新用户礼包弹窗
     */
    private fun showNewUserGiftDialog(isShowDialog: Boolean) {
        // When the fragment is detached nothing happens, and any pending flag stays set for a
        // later replay.
        activity?.let {
            pendingGiftDialog = false
            val dialog = NewUserGiftDialog.newInstance(R.drawable.gift_pop, UrlConfig.newPersonGiftUrl())
            // The presenter acts as the dialog's login listener, and the dialog is queued on the
            // host rather than shown directly, so the host must be a BaseActivity.
            dialog.setLoginListener(presenter)
            (it as BaseActivity).enqueueDialog(dialog)

            // 记录弹窗展示时间
            if (isShowDialog) {
                PreferencesHelper.getInstance().saveLong(PreferenceKeys.LOGIN_GIFT_DIALOG_SHOW_TIME_KEY, System.currentTimeMillis())
            }
        }
    }

    private fun showSubjectFollowDialog() {
        activity?.let {
            subjects?.let {
                // Needs a subject list; when the dialog is queued, the recommend guide is marked
                // as finished.
                PreferencesHelper.getInstance().saveBoolean("is_finish_recommend_special_guide", true)
                (activity as BaseActivity).enqueueDialog(
                        SubjectFollowDialog.newInstance(it))
            }
        }
    }

    fun refreshAllPages() {

        // The first refresh stores its time; later refreshes leave the value alone because it is
        // then above zero.
        if (PreferencesHelper.getInstance().getLong("sp_special_upgrade_time", 0L) <= 0L) {
            PreferencesHelper.getInstance().saveLong("sp_special_upgrade_time", System.currentTimeMillis())
        }


        // Every tab whose presenter exists restarts its refresh; tabs that return null are
        // skipped.
        for (i in 0 until mAdapter.count) {
            mAdapter.getTabPresenter(i)?.onRefreshStart()
        }
        // 刷新用户信息
        if (visibleToUser) {
            // User data is fetched now only when the page is visible; otherwise pendingRefresh
            // makes onUserVisibilityChanged fetch it the next time the page is shown.
            requestUserData()
        } else {
            pendingRefresh = true
        }
    }

    /**
     * 请求登录礼包信息
     */
    private fun requestUserData() {
        // Requests both loadLoginGift variants, 1 and 2, matching the calls onActivityCreated
        // makes for a logged-in user.
        presenter?.loadLoginGift(UserManager.getInstance().dxyUserName, 1)
        presenter?.loadLoginGift(UserManager.getInstance().dxyUserName, 2)
    }

    // Stops the refresh on every tab, hides the unread badge, and ends the loading state of the
    // selected tab only.
    fun onPagesPaused() {
        for (i in 0 until mAdapter.count) {
            mAdapter.getTabPresenter(i)?.onRefreshStop()
        }
        academic_circle_message_new?.let {
            it.gone()
        }
        val currentTabPresenter: TabContentListener? =
                mAdapter.getTabPresenter(currentTab)
        currentTabPresenter?.onLoadComplete()
    }

    fun onFeedRefresh() {
        // Ends loading on the selected tab and tracks the refresh with that tab's channel tag.
        val currentPresenter: TabContentListener? = mAdapter.getTabPresenter(currentTab)
        currentPresenter?.onLoadComplete()
        PageEvent.builder().setEvent("app_e_feed_refresh").setPage("app_p_home_feed")
                .setTag(getChannelTag()).track()
    }

    private fun getChannelTag(): String {
        // Maps tab positions to tracking tags; for example, 2 gives "video", and any position
        // outside 0 to 3 gives an empty tag.
        when (currentTab) {
            0 -> return "follow"
            1 -> return "recommend"
            2 -> return "video"
            3 -> return "trend"
        }
        return ""
    }

    private fun updateAppBarOffset(verticalOffset: Int, totalRange: Int) {
        // Only the selected tab receives app bar offsets; mAdapter must already be assigned.
        val mPresenter = mAdapter.getTabPresenter(currentTab)
        mPresenter?.onRangeChanged(verticalOffset, totalRange)
    }

    override fun onUserVisibilityChanged(isVisibleToUser: Boolean) {
        // visibleToUser controls the deferred user-data fetch in refreshAllPages and the page
        // pause in onPause.
        visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            PageEvent.forPage("app_p_home_feed").resume()

            if (pendingRefresh) {
                // 请求用户相关信息
                requestUserData()
                pendingRefresh = false
            }

            if (UserManager.getInstance().isLogin()) {
                // Logged-in users check for followed updates each time the page becomes visible.
                presenter?.loadFollowedUpdate()
            }
        } else {
            PageEvent.forPage("app_p_home_feed").pause()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The unread badge is refreshed whenever the fragment is unhidden while logged in.
            if (UserManager.getInstance().isLogin) {
                updateMessageBadge()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Paired with the register call in onActivityCreated; sticky events posted while
        // unregistered wait for the next registration.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    @Subscribe(sticky = true)
    fun onUpdateEvent(event: AcademicCircleBaseFragment.ToggleEvent) {
        // The sticky event is removed after use so it is not delivered again when the view is
        // recreated and registers again.
        if (event.enabled) {
            academic_circle_channel.showDot(0)
        } else {
            academic_circle_channel.hideDot(0)
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(sticky = true)
    fun onTabSelectEvent(event: TabSelectEvent?) {
        event?.let {
            val slidingTabLayout: SlidingTabLayout = academic_circle_channel
            slidingTabLayout.setCurrentTab(it.tabIndex, true)
            // `it` is the event here, so event.tabIndex is it.tabIndex. The category is applied
            // after the tab switch, to the presenter of the newly selected tab.
            it.value?.let { value -> mAdapter.getTabPresenter(event.tabIndex)?.selectCategory(value) }
            EventBus.getDefault().removeStickyEvent(it)
        }
    }

    // Index of the tab to select, plus an optional category passed to that tab's presenter.
    class TabSelectEvent(val tabIndex: Int, val value: Int?)

    override fun onResume() {
        super.onResume()
        /**
         * Tracking resumes only when the fragment is visible, mirroring onPause, which checks
         * visibleToUser.
         */
        if (isVisible) {
            updateMessageBadge()
            PageEvent.forPage("app_p_home_feed").resume()
        }
    }

    private fun updateMessageBadge() {
        if (UserManager.getInstance().isLogin) {
            // The count comes back through setUnreadCount; logged-out users simply get the badge
            // hidden.
            presenter?.loadUnread()
        } else {
            academic_circle_message_new?.gone()
        }
    }

    override fun onPause() {
        super.onPause()
        if (visibleToUser) {
            PageEvent.forPage("app_p_home_feed").pause()
        }
    }

    /**
     * 展示发帖弹窗
     */
    private fun showPublishDialog() {
        // A single PublishDialog is created lazily and reused. isAdded stops it from being added
        // twice, and executePendingTransactions applies the add at once, so a quick second call
        // already sees isAdded as true.
        if (publishDialog == null) {
            publishDialog = PublishDialog()
        }
        publishDialog?.let {
            if (!it.isAdded) {
                childFragmentManager.beginTransaction().add(it, "PublishDialog").commit()
                childFragmentManager.executePendingTransactions()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 comes from VideoAgreementActivity; an OK result means the agreement was
        // signed, so publishing can go on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showPublishDialog()
        } else if (requestCode == 10029) {
            // The picker result, requested with 10029 below, must carry key_all_video; its paths
            // are passed on to PublishActivity with key_type 1 and key_source 10.
            if (activity != null && resultCode == Activity.RESULT_OK && data != null) {
                val videoPaths = data.getStringArrayExtra("key_all_video")
                if (videoPaths != null) {
                    val intent: Intent = Intent(activity, PublishActivity::class.java)
                    intent.putExtra("key_type", 1)
                    intent.putExtra("key_source", 10)
                    intent.putExtra("key_selected_video_paths", videoPaths)
                    startActivity(intent)
                }
            }
        } else if (requestCode == 10022) {
            // With storage permission, the publish dialog is dismissed and the media picker opens
            // with 10029; without it, a toast asks for the permission.
            if (AndPermission.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                publishDialog?.let {
                    if (it.isAdded) {
                        it.dismissAllowingStateLoss()
                    }
                }
                activity?.let {
                    PickerActivity.start(it, 1, 10029)
                }
            } else {
                activity?.let {
                    MessageUtils.showToast(it, R.string.message_need_sd_permission)
                }
            }
        } else if (requestCode == 10023) {
            // With camera permission, the scan flow starts again; otherwise a toast asks for the
            // permission.
            if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                startScan()
            } else {
                activity?.let {
                    MessageUtils.showToast(it, R.string.message_need_camera_permission)
                }
            }
        }
    }

    private lateinit var mAdapter: AcademicPagerAdapter
    private var currentTab = 1
    private var visibleToUser: Boolean = false
    private var publishDialog: PublishDialog? = null
    private var pendingRefresh = false

    private val envCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            R.id.rb_env_dev -> PreferencesHelper.getInstance().putInt("sp_environment", AppCore.Env.ENV_DEV.value())
            R.id.rb_env_test -> PreferencesHelper.getInstance().putInt("sp_environment", AppCore.Env.ENV_TEST.value())
            R.id.rb_env_prd -> PreferencesHelper.getInstance().putInt("sp_environment", AppCore.Env.ENV_PRD.value())
            R.id.rb_env_uat -> PreferencesHelper.getInstance().putInt("sp_environment", AppCore.Env.ENV_PRE.value())
        }
        //清除登录保存的用户信息
        UserManager.getInstance().clearLoginInfo()
        val handler: Handler = Handler()


        handler.postDelayed({
            val intent: Intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClass(activity!!, StartupActivity::class.java)
            startActivity(intent)
            ActivityStack.getInstance().setRestart(true)
        }, 500)
    }


    /**
     * 顶部柱状标签切换
     */
    private var tabSelectListener: OnTabSelectListener = object : OnTabSelectListener {
        // Selecting a tab first clears its dot and stops any playing video, then updates
        // currentTab, tracking, deferred dialogs and the follow-tab flag; reselecting does
        // nothing.
        override fun onTabSelect(position: Int) {
            focusTab(position)
            tab2FragmentPresenter(position)
        }

        override fun onTabReselect(position: Int) {}
    }

    private fun focusTab(position: Int) {
        val mTabLayout: SlidingTabLayout = academic_circle_channel
        mTabLayout.hideDot(position)
        mTabLayout.notifyTabChanged(position)
        cancelVideo()
    }

    private fun cancelVideo() {
        val player: JZVideoPlayer? = VideoPlayerManager.getCurrentPlayer()
        player?.let {
            // The current player is reset to NORMAL before all players are released.
            player.setPlayStatus(PlayState.NORMAL)
        }
        JZVideoPlayer.releaseAllVideos()
    }

    private fun tab2FragmentPresenter(position: Int) {
        try {
            // currentTab is updated first, so getChannelTag and every later tab-presenter lookup
            // use the new tab.
            currentTab = position
            val key = presenter.getChannelKey(position)
            // Channel keys come from the presenter; only recomm, hot and follow are tracked, and
            // other keys record no event.
            when (key) {
                "recomm" -> {
                    PageEvent.newBuilder("app_e_tag_channel", "app_p_home_feed").setTag("recommend").track()
                }
                "hot" -> {
                    PageEvent.newBuilder("app_e_tag_channel", "app_p_home_feed").setTag("trend").track()
                }
                "follow" -> {
                    PageEvent.newBuilder("app_e_tag_channel", "app_p_home_feed").setTag("follow").track()
                }
            }
            // Replays dialogs held back while another tab was selected; pendingGiftDialog is
            // cleared inside showNewUserGiftDialog, and pendingSubjectFollow is cleared here.
            if (currentTab == 1) {
                if (pendingGiftDialog) {
                    showNewUserGiftDialog(pendingGiftRecord)
                }
                if (pendingSubjectFollow) {
                    pendingSubjectFollow = false
                    showSubjectFollowDialog()
                }
            }
            // Remembers whether the follow channel was the last one selected; onActivityCreated
            // reads this flag to reopen tab 0.
            if (TextUtils.equals(key, "follow")) {
                PreferencesHelper.getInstance().saveBoolean("sp_on_academic_follow_tab", true)
            } else {
                PreferencesHelper.getInstance().saveBoolean("sp_on_academic_follow_tab", false)
            }
        } catch (e: Exception) {
        }
    }
    /**
     * 顶部柱状标签切换 end
     */

    override fun setFollowUpdate(update: Boolean) {
        // The dot on tab 0 reflects the presenter's followed-update result, the same dot the
        // sticky ToggleEvent controls.
        if (update) {
            academic_circle_channel.showDot(0)
        } else {
            academic_circle_channel.hideDot(0)
        }
    }
}
