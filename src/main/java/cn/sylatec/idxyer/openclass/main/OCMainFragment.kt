/*
 * Builds the open-class home screen as a fragment. It shows presenter-loaded floors in one
 * virtual-layout RecyclerView, alongside an app bar, a tabbed course pager, a floating gift entry
 * and a bottom study prompt. Setup runs from onViewCreated: listeners are bound, the list and the
 * app-bar behavior are wired, the first load starts through refreshUserInfo, and the guide overlay
 * is shown. The presenter answers through the MainView methods, and showOpenClassList rebuilds
 * adapterItems from the loaded items by type code before handing them to the LayoutDelegate.
 * App-bar offset changes move the pinned floor view and push the offset into the current tab
 * page's layout helper, while EventBus events refresh the user-dependent views.
 */
package cn.sylatec.idxyer.openclass.main

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.transition.Slide
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import app.util.gone
import app.util.loadCircle
import ext.loadCircleDrawable
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.ImageOptions
import app.util2.ToastUtils2
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util3.FormatUtils

import adapter.CategoryPagerAdapter
import adapter.HorizontalCourseAdapter
import adapter.OpenClassBannerAdapter
import adapter.OpenClassItemsAdapter
import adapter.OpenClassItemsAdapter2
import adapter.OpenClassPresenterAdapter
import adapter.PresenterDelegateAdapter
import adapter.RecentActivityAdapter
import adapter.SearchWordsAdapter

import analytics.PageEvent

import account.UserManager

import layout.FixAreaHelper
import layout.FixHelper
import layout.GridHelper
import layout.LinearHelper

import misc.EmptyMarker
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.core.widget.vlayout.LayoutDelegate
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity
import cn.sylatec.idxyer.openclass.biz.widget.MedSwipeRefreshLayout
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.openclass.data.model.UserStudyInfo
import events.RefreshEvent
import cn.sylatec.sso.v2.activity.SSOLoginActivity

import image.ImageLoader
import android.support.v4.math.MathUtils
import sso.legacy.LegacyValue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observer
import res.R
import router.Router
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.util.concurrent.TimeUnit

/**
 * Serves as the click listener for the four header views bound in bindClickListeners, and
 * implements MainView so the presenter can push results back into the views below.
 */
class OCMainFragment : BaseBindPresenterFragment<MainPresenter>(), View.OnClickListener, MainView {

    companion object Factory {
        fun newInstance(): OCMainFragment {
            return OCMainFragment()
        }
    }

    /**
     * True between a page start sent by startStat and its matching end sent by stopStat, so each
     * start is paired with one end and neither is sent twice in a row.
     */
    private var statSent = false

    /**
     * Frame animation of the full-screen loading image; setupRecyclerView starts it and
     * hideLoading stops it.
     */
    private var loadingAnimation: AnimationDrawable? = null

    /**
     * Root adapter of the list; it receives the whole adapterItems list on every showOpenClassList
     * call.
     */
    private lateinit var mRecyclerAdapter: LayoutDelegate
    /**
     * Behavior attached to the app bar; its topAndBottomOffset feeds both the pinned-view movement
     * and updateTabOffset.
     */
    private lateinit var mAppBarBehavior: OCMainAppBarLayoutBehavior
    /**
     * Pool given to the list so that view type 106 can keep up to eight recycled views; it is
     * cleared and dropped in onDestroy.
     */
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Kept so that onNewUserChangedEvent can rebind the newcomer floor.
     */
    private var newerFloorAdapter: LayoutDelegate.SimpleAdapter? = null
    /**
     * Set each time a type-1 item is added; onResume, onPause and onHiddenChanged call stop and
     * start on it.
     */
    private var bannerItem: OpenClassBannerAdapter? = null
    /**
     * Rebound from showLiveSubscribe once live subscription data has been handled.
     */
    private var giftItem: OpenClassPresenterAdapter? = null
    /**
     * Inner adapter of the horizontal activity row; onDestroy cancels its timers.
     */
    private var activityBlock: RecentActivityAdapter? = null
    /**
     * Fix helper of the pinned presenter row added after the banner; the app-bar listener moves
     * its fixed view.
     */
    private var fixedHelper: FixHelper? = null
    /**
     * Per-floor adapters in display order, cleared and refilled by showOpenClassList.
     */
    private val adapterItems = ArrayList<DelegateAdapter.Adapter<*>>()
    /**
     * Used to defer notifyDataSetChanged calls to a later message; onDestroy empties its queue.
     */
    private val handler = Handler()

    /**
     * The EventBus registration here is balanced by the unregister in onDestroy. Because onEvent
     * is a sticky subscriber, a pending LegacyValue is delivered during this call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = MainPresenter()
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Each resume sends a page start for the home page. When the fragment is visible, it also
     * refreshes the unread badge and calls stop on the banner; onPause sends the matching end and
     * calls start.
     */
    override fun onResume() {
        PageEvent.newPageBuilder("app_p_openclass_home").onPageStart()

        if (isVisible) {
            loadMessageCount()
            bannerItem?.stop()
        }
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newPageBuilder("app_p_openclass_home").onPageEnd()

        bannerItem?.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_openclass_main, container, false)
    }

    /**
     * loadInitialData runs after setupRecyclerView because presenter callbacks such as
     * showOpenClassList use mRecyclerAdapter and mAppBarBehavior, which are lateinit and only set
     * there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        setupRecyclerView()
        loadInitialData()
        setupGuide()

        // Exposure event sent once per created view, with an empty path value.
        PageEvent.newEventBuilder("app_e_openclass_expose_path", "")
                .extras(mapOf("path" to ""))
                .send()
    }

    /**
     * All four views route to onClick, which tells them apart by id.
     */
    private fun bindClickListeners() {
        view!!.findViewById<TextView>(R.id.tv_get_coupon_tips).setOnClickListener(this)

        view!!.findViewById<CircleImageView>(R.id.iv_mine_open_class).setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.video_main_title_tv).setOnClickListener(this)

        view!!.findViewById<ImageView>(R.id.video_main_msg_iv).setOnClickListener(this)
    }

    /**
     * Starts the loading frame animation and installs the virtual layout manager, the recycled
     * pool and the LayoutDelegate. It then hooks the app bar, pull-to-refresh, floating gift and
     * pager listeners.
     */
    private fun setupRecyclerView() {
        view!!.findViewById<ImageView>(R.id.iv_openclass_loading).setImageResource(R.drawable.anim_dxy_loading)
        // The drawable set on the previous line is read back and cast to AnimationDrawable, so
        // that resource has to be a frame animation or the cast throws.
        loadingAnimation = view!!.findViewById<ImageView>(R.id.iv_openclass_loading).drawable as AnimationDrawable
        loadingAnimation?.start()

        val linearLayoutManager = VirtualLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.recycler_openclass_list).layoutManager = linearLayoutManager
        recycledViewPool = RecyclerView.RecycledViewPool()
        recycledViewPool?.setMaxRecycledViews(106, 8)
        view!!.findViewById<RecyclerView>(R.id.recycler_openclass_list).setRecycledViewPool(recycledViewPool)

        // Built on the same VirtualLayoutManager instance that the RecyclerView uses.
        mRecyclerAdapter = LayoutDelegate(linearLayoutManager, true)
        view!!.findViewById<RecyclerView>(R.id.recycler_openclass_list).adapter = mRecyclerAdapter

        // The layout has to attach an OCMainAppBarLayoutBehavior to the app bar, or this cast
        // throws.
        mAppBarBehavior = (view!!.findViewById<AppBarLayout>(R.id.appbar_main).layoutParams as CoordinatorLayout.LayoutParams)
                .behavior as OCMainAppBarLayoutBehavior
        // 监听列表的步进事件，并更新UI效果
        mAppBarBehavior.setOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Pull-to-refresh is enabled only while verticalOffset is zero or positive, that
                // is, while the app bar is not scrolled up.
                view!!.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main).isEnabled = verticalOffset >= 0

                // 计算本次偏移量
                fixedHelper?.getFixedView()?.let { fixedView ->
                    var offset = mAppBarBehavior.topAndBottomOffset - verticalOffset

                    if (offset > 0) {
                        // Room for the move, e.g. scroll range 300, topAndBottomOffset -40, pinned
                        // height 80 gives 300 - 40 - 80 = 180. With verticalOffset -100, offset is
                        // -40 + 100 = 60, which clamps to 60, and the view moves down 60.
                        val halfAppBarHeight = view!!.findViewById<AppBarLayout>(R.id.appbar_main).totalScrollRange + mAppBarBehavior.topAndBottomOffset - fixedView.height
                        // A negative room value is floored at 0, which clamps the move to 0 and so
                        // skips the tab update below.
                        val maxNewerFloorBottomMargin = if (halfAppBarHeight < 0) 0 else halfAppBarHeight
                        offset = MathUtils.clamp(offset, 0, maxNewerFloorBottomMargin)
                        ViewCompat.offsetTopAndBottom(fixedView, offset)
                    } else if (offset < 0) {
                        // Mirror case using the new verticalOffset, e.g. topAndBottomOffset -100,
                        // verticalOffset -40 gives offset -60. With room 300 - 40 - 80 = 180, the
                        // clamped 60 moves the view up by 60.
                        val halfAppBarHeight = view!!.findViewById<AppBarLayout>(R.id.appbar_main).totalScrollRange + verticalOffset - fixedView.height
                        val maxNewerFloorBottomMargin = if (halfAppBarHeight < 0) 0 else halfAppBarHeight
                        offset = MathUtils.clamp(-offset, 0, maxNewerFloorBottomMargin)
                        ViewCompat.offsetTopAndBottom(fixedView, -offset)
                    }

                    // Only a real move of the pinned view resyncs the current tab page's offset,
                    // and it does so without resetting that page's layout helper.
                    if (offset != 0) {
                        // 这里是判断视图偏移量，如果出现偏移，刷新同步
                        updateTabOffset(false)
                    }
                }
            }
        })

        (view!!.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main))?.run {
            // A refresh can start only when the list cannot scroll further up, that is, when it
            // sits at its top.
            setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
                override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                    return view!!.findViewById<RecyclerView>(R.id.recycler_openclass_list).canScrollVertically(-1)
                }
            })

            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A pull re-runs the same loads as the first load.
                    refreshUserInfo()
                }
            })
        }

        (view!!.findViewById<ConstraintLayout>(R.id.iv_gift_label))?.run {
            // On ACTION_UP, a touch in the right fifth of the gift label collapses it into the
            // square, and a touch elsewhere calls openPrivacyPolicy with an event. With a 200 px
            // wide label, x = 170 exceeds 160 and collapses; x = 100 opens. Returning true
            // consumes every event, so the label gets no click callbacks.
            this.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        val x: Double = event.x.toDouble()

                        if (x > 0.8 * view!!.findViewById<ConstraintLayout>(R.id.iv_gift_label).width) {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(view!!.findViewById<ConstraintLayout>(R.id.cl_home_floor_gift))
                            //查看方块处于初始位置，先取消之前的约束，再重新定义现在的约束，实现动画显示滑动
                            constraintSet.setVisibility(R.id.iv_gift_label, ConstraintSet.GONE)
                            constraintSet.setVisibility(R.id.iv_gift_Square, ConstraintSet.VISIBLE)

                            // A slide from the end edge over 300 ms animates the constraint
                            // change. beginDelayedTransition runs before applyTo so that the
                            // change is captured.
                            val transitionSet: TransitionSet = TransitionSet()
                            transitionSet.ordering = TransitionSet.ORDERING_SEQUENTIAL
                            transitionSet.addTransition(Slide(Gravity.END))
                            transitionSet.duration = 300L
                            TransitionManager.beginDelayedTransition(view!!.findViewById<ConstraintLayout>(R.id.cl_home_floor_gift), transitionSet)
                            constraintSet.applyTo(view!!.findViewById<ConstraintLayout>(R.id.cl_home_floor_gift))
                        } else {
                            FormatUtils.openPrivacyPolicy(activity as BaseActivity)
                            PageEvent.newEventBuilder("app_e_openclass_hookclass_float_entry", "app_p_openclass_home").send()
                        }
                    }
                    return true
                }
            })
        }

        // The square shown after a collapse runs the same action as a left-side tap on the label.
        view!!.findViewById<ImageView>(R.id.iv_gift_Square)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    FormatUtils.openPrivacyPolicy(activity as BaseActivity)
                    PageEvent.newEventBuilder("app_e_openclass_hookclass_float_entry", "app_p_openclass_home").send()
                }
            })
        }

        // Only page selection is handled: the newly selected page gets its layout helper reset and
        // its offset set from the app bar.
        view!!.findViewById<ViewPager>(R.id.vp_course_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // 切换页面的时候更新
                updateTabOffset(true)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * The spinner is set inside post, so it runs on a later main-thread pass after setup returns,
     * while refreshUserInfo starts the loads at once. hideLoading clears the spinner when
     * showOpenClassList or showError arrives.
     */
    private fun loadInitialData() {
        // 第一次加载
        view?.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main)?.let {
            it.post {
                view?.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main)?.run {
                    isRefreshing = true
                }
            }
        }

        refreshUserInfo()
    }

    /**
     * Shows the guide image while the preference flag is true; the flag reads as true when it was
     * never written. A tap clears the flag and hides the image. onClick and onDestroy also clear
     * the flag, so the guide appears only until the first of those happens.
     */
    private fun setupGuide() {
        // 指引弹窗
        if (PreferencesHelper.getInstance().getBoolean("sp_home_open_class_page_guide", true)) {
            view!!.findViewById<ImageView>(R.id.iv_mine_open_class_guide).visible()
            view!!.findViewById<ImageView>(R.id.iv_mine_open_class_guide).setOnClickListener {
                PreferencesHelper.getInstance().putBoolean("sp_home_open_class_page_guide", false)
                (view!!.findViewById<ImageView>(R.id.iv_mine_open_class_guide)).gone()
            }
        }
    }

    /**
     * Requests the item list, live subscription info and subscription state for every user. A
     * logged-in user also gets the unread count, the avatar and study info; otherwise the unread
     * badge is hidden. Nothing is requested while mPresenter is null.
     */
    private fun refreshUserInfo() {
        mPresenter?.run {
            loadOpenClassItems()
            loadLiveSubscribeInfo()
            loadSubscribeState()
            if (UserManager.getInstance().isLogin()) {
                loadMessageCount()
                // The view is taken from the fragment because this inside run refers to the
                // presenter.
                this@OCMainFragment.view!!.findViewById<CircleImageView>(R.id.iv_mine_open_class).loadCircle(UserManager.getInstance().getAvatar())
                loadUserStudyInfo()
            } else {
                this@OCMainFragment.view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).gone()
            }
        }
    }

    /**
     * Shows the unread badge from the presenter's count: 150 shows the ninety_nine_plus string, 7
     * shows "7", and 0 or less hides the badge. A null value leaves the badge as it was.
     * Completion and errors are ignored, so a failed load keeps the previous badge.
     */
    private fun loadMessageCount() {
        mPresenter.loadSubscriberCount(object : Observer<Int> {
            override fun onNext(t: Int?) {
                t?.run {
                    if (this > 99) {
                        view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).visible()
                        view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).text = getString(R.string.ninety_nine_plus)
                    } else if (this > 0) {
                        view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).text = this.toString()
                        view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).visible()
                    } else {
                        view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).gone()
                    }
                }
            }

            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }
        })
    }

    /**
     * Coupon tips and the avatar share one branch. Both clear the guide flag, then either open
     * login for a logged-out user or send a click event and open the user's open-class page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_coupon_tips,
            R.id.iv_mine_open_class -> {
                // 首次点击头像，指引隐藏，同时记录
                if (PreferencesHelper.getInstance().getBoolean("sp_home_open_class_page_guide", true)) {
                    (view!!.findViewById<ImageView>(R.id.iv_mine_open_class_guide)).gone()
                    PreferencesHelper.getInstance().putBoolean("sp_home_open_class_page_guide", false)
                }

                if (UserManager.getInstance().isNotLogin()) {
                    context?.run {
                        SSOLoginActivity.start(this)
                    }
                } else {
                    PageEvent.newEventBuilder("app_e_click_openclass_usercenter", "app_p_openclass_home")
                            .send()
                    activity?.run {
                        MineOpenClassActivity.launch(this)
                    }
                }
            }
            R.id.video_main_title_tv -> {
                jumpToSearch()
            }
            R.id.video_main_msg_iv -> {
                // 点击信箱，跳转到邮箱列表
                if (UserManager.getInstance().isNotLogin()) {
                    //没有登陆，先去登陆
                    context?.run {
                        SSOLoginActivity.start(this)
                    }
                } else {
                    jumpToMailbox()
                }

                // Runs after either branch, so the badge hides even when login opens instead of
                // the mailbox.
                view!!.findViewById<TextView>(R.id.video_main_msg_count_tv).gone()
            }
        }
    }

    private fun jumpToMailbox() {
        PageEvent.newEventBuilder("app_e_openclass_mailbox", "app_p_openclass_home")
                .send()
        Router.getInstance().build(context, "nativejump/message").navigate()
    }

    /**
     * Routes to search with jump_from set to videoMain and an empty path, after sending the search
     * event.
     */
    private fun jumpToSearch() {
        PageEvent.newEventBuilder("app_e_open_openclass_search", "app_p_openclass_home")
                .send()
        Router.getInstance().build(context, "nativejump/search")
                .withString("jump_from", "videoMain")
                .withString("path", "")
                .navigate()
    }

    /**
     * Ends every loading indicator: the pull spinner, the full-screen loading layout and its frame
     * animation. The null checks let this run after the view is gone.
     */
    private fun hideLoading() {
        view?.findViewById<MedSwipeRefreshLayout>(R.id.swipe_refresh_openclass_main)?.run {
            isRefreshing = false
        }

        view?.findViewById<View>(R.id.layout_content_loading)?.run {
            gone()
        }

        loadingAnimation?.stop()
    }

    override fun showOpenClassList() {
        hideLoading()

        // The first business keyword becomes the title hint. An empty or missing list leaves the
        // hint unchanged, and a null name sets an empty hint.
        if (mPresenter?.searchKeyWords?.businessWords?.isNotEmpty() == true) {
            view!!.findViewById<TextView>(R.id.video_main_title_tv).hint = mPresenter?.searchKeyWords?.businessWords?.get(0)?.name
                    ?: ""
        }

        // Clearing first makes each call replace the full set of floors instead of appending to
        // it.
        adapterItems.clear()
        mPresenter?.openClassItems?.forEach {
            // Type 1 adds banner, presenter rows and the newcomer floor. Type 2 adds a header
            // without divider plus a card row. Types 8 and 9 add a header with divider plus a
            // horizontal row or a two-column grid. Types 6, 7 and 11 add a header plus
            // OpenClassItemsAdapter. Type 99 adds hot words when present, plus a course row. Other
            // types add nothing here.
            when (it.type) {
                1 -> addBannerItem(it)
                2 -> {
                    addCategoryHeader(it, false)
                    addCardRow(it)
                }
                8 -> {
                    addCategoryHeader(it, true)
                    addHorizontalList(it)
                }
                9 -> {
                    addCategoryHeader(it, true)
                    addGridBanner(it)
                }
                6, 7, 11 -> {
                    addCategoryHeader(it, false)
                    addCourseItem(it)
                }
                99 -> {
                    mPresenter?.searchKeyWords?.hotWords?.let {
                        if (it.isNotEmpty()) addSearchWords(it)
                    }

                    // it here is the floor item again, because the hot-words let above has already
                    // closed.
                    addFloorList(it)
                }
            }
        }

        // Items of types 3, 4, 5 and 10 are not list floors; they become pager tabs, and setupTabs
        // appends their header after all other floors.
        val tabs = mPresenter?.openClassItems?.filter { it.type == 3 || it.type == 4 || it.type == 5 || it.type == 10 }
        if (tabs?.isNotEmpty() == true) {
            setupTabs(tabs)
        }

        // The whole adapter list is handed over and fully redrawn.
        mRecyclerAdapter.setAdapters(adapterItems)
        mRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Stops the loading indicators and shows the presenter's message in a short toast.
     */
    override fun showError(msg: String?) {
        hideLoading()
        ToastUtils2.showShort(context, msg)
    }

    /**
     * Posts a RefreshEvent, then rebinds the gift row on a later handler message.
     */
    override fun showLiveSubscribe() {
        EventBus.getDefault().post(RefreshEvent())
        handler.post {
            giftItem?.notifyDataSetChanged()
        }
    }

    override fun setSubscribed(subscribed: Boolean) {
        if (subscribed) {
            view!!.findViewById<TextView>(R.id.tv_get_coupon_tips).visible()
        } else {
            view!!.findViewById<TextView>(R.id.tv_get_coupon_tips).gone()
        }
    }

    /**
     * With a courseId of 0 nothing is changed, so a prompt shown by an earlier call stays as it
     * is.
     */
    override fun showUserStudyInfo(b: UserStudyInfo) {
        // 有学习过课程
        if (b.courseId != 0) {
            // 学习课程通知位
            view!!.findViewById<TextView>(R.id.tv_last_study_hour).setTextOrEmpty(b.courseName
                    ?: "")
            view!!.findViewById<View>(R.id.include_bottom_study_guide).visible()

            PageEvent.newEventBuilder("app_e_openclass_quick_entry_expose", "app_p_openclass_home").send()

            // The click handler captures b, so the prompt opens the course from the latest call;
            // each call replaces the listener.
            view!!.findViewById<View>(R.id.include_bottom_study_guide).setOnClickListener {
                PageEvent.newEventBuilder("app_e_openclass_click_quick_entry", "app_p_openclass_home").send()

                // courseType 1 routes with id as a generic param plus the type, 2 routes to
                // videoStudy by courseId, and any unlisted type opens a content URL built from id
                // and type. All routed video screens get autoPlay true.
                when (b.courseType) {
                    1 -> {
                        Router.getInstance().build(context, "nativejump/videoDetail")
                                .withParam("id", b.courseId)
                                .withInt("type", b.courseType)
                                .withBoolean("autoPlay", true)
                                .navigate()
                    }
                    2 -> {
                        Router.getInstance().build(this@OCMainFragment.context, "nativejump/videoStudy")
                                .withInt("courseId", b.courseId)
                                .withBoolean("autoPlay", true)
                                .navigate()
                    }
                    5 -> {
                        // 音频
                        AudioListActivity.start(context!!, b.courseId)
                    }
                    7 -> {
                        // 文章课程
                        LiteratureListActivity.start(context!!, b.courseId)
                    }
                    else -> {
                        // 默认
                        UrlJumper.openSchemeUrl(context, UrlMatcher.buildContentUrl(b.courseId, b.courseType))
                    }
                }
            }

            // Close only hides the prompt; a later showUserStudyInfo with a course shows it again.
            view!!.findViewById<ImageView>(R.id.iv_close_btn).setOnClickListener {
                view!!.findViewById<View>(R.id.include_bottom_study_guide).gone()
            }
        }
    }

    /**
     * Adds, in this order, the banner, the presenter row, a presenter row pinned through a
     * FixHelper, and the newcomer floor. If more than one type-1 item arrives, the last one's
     * adapters are the ones kept in the fields.
     */
    private fun addBannerItem(bean: OpenClassItemsBean) {
        bannerItem = OpenClassBannerAdapter(bean.items)
        adapterItems.add(bannerItem!!)

        giftItem = OpenClassPresenterAdapter(mPresenter)
        adapterItems.add(giftItem!!)

        // FixHelper(0, 0) with align type 2 and FixAnimator drives how the pinned view appears.
        // Its fixed view is the one the app-bar listener shifts.
        fixedHelper = FixHelper(0, 0).also {
            it.setAlignType(2)
            it.setAnimatorHelper(FixAnimator())
            adapterItems.add(PresenterDelegateAdapter(mPresenter, it))
        }

        // 加入新人福利
        addNewerFloor()
    }

    /**
     * Adds a one-row title floor showing bean.name, with an optional more link and divider.
     */
    private fun addCategoryHeader(bean: OpenClassItemsBean, showDivider: Boolean) {
        adapterItems.add(object : LayoutDelegate.SimpleAdapter(LinearHelper()) {
            override fun onCreateView(parent: ViewGroup): View {
                return LayoutInflater.from(context).inflate(R.layout.item_mainfloor_title, parent, false)
            }

            override fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
                super.onBindView(holder, position)

                holder.itemView.findViewById<TextView>(R.id.tv_main_floor_title).text = bean.name
                // The more link is hidden first because header views are recycled under the shared
                // view type 104 and may still carry another header's state.
                holder.itemView.findViewById<TextView>(R.id.tv_main_floor_title_more).gone()

                // Only types 6, 7 and 11 get a more link. Type 11 opens the welfare list and sends
                // a category event; the others open the course list with title and type.
                if (bean.type == 6 || bean.type == 7 || bean.type == 11) {
                    val path = ""

                    holder.itemView.findViewById<TextView>(R.id.tv_main_floor_title_more).visible()

                    holder.itemView.findViewById<TextView>(R.id.tv_main_floor_title_more).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (bean.type != 11) {
                                Router.getInstance().build(holder.itemView.context, "nativejump/courseList")
                                        .withString("title", bean.name)
                                        .withInt("type", bean.type)
                                        .withString("path", path)
                                        .navigate()
                            } else {
                                Router.getInstance().build(holder.itemView.context, "nativejump/welfareList").withString("path", path).navigate()

                                PageEvent.newEventBuilder("app_e_openclass_category_more", "app_p_openclass_home")
                                        .label("")
                                        .send()
                            }
                        }
                    })

                    // Exposure is sent on each bind, so a header scrolled back into view sends it
                    // again.
                    PageEvent.newEventBuilder("app_e_openclass_expose_path", "")
                            .extras(mapOf("path" to path))
                            .send()
                }

                if (showDivider) {
                    holder.itemView.findViewById<View>(R.id.view_divider).visible()
                } else {
                    holder.itemView.findViewById<View>(R.id.view_divider).gone()
                }
            }

            // All headers share view type 104, which is why bind resets their state.
            override fun getViewType(position: Int): Int {
                return 104
            }
        })
    }

    /**
     * Adds the newcomer floor and keeps it in newerFloorAdapter for later rebinds.
     */
    private fun addNewerFloor() {
        newerFloorAdapter = object : LayoutDelegate.SimpleAdapter(LinearHelper()) {

            // One animation per adapter, moving the streamer horizontally from dp_m_60 to dp_500
            // over 5.3 s. repeatCount -1 makes it repeat without end.
            private val streamerAnimation = TranslateAnimation(
                    resources.getDimension(R.dimen.dp_m_60), resources.getDimension(R.dimen.dp_500), 0f, 0f)

            init {
                streamerAnimation.duration = 5300L
                streamerAnimation.repeatCount = -1
            }

            // Each new view gets the rounded gift_banner1 image as its background through
            // ImageTarget.
            override fun onCreateView(parent: ViewGroup): View {
                return LayoutInflater.from(context).inflate(R.layout.item_mainfloor_newer, parent, false).apply {
                    ImageLoader.with(parent.context)
                            .loadResource(R.drawable.gift_banner1)
                            .apply(ImageOptions.getRoundedOptions(parent.context, 8))
                            .intoTarget(ImageTarget(this))
                }
            }

            // Size and content follow UserManager.isNewUser at bind time. onNewUserChangedEvent
            // calls notifyDataSetChanged so that the row binds again.
            override fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
                // Fresh params on each bind, so an earlier zero height or earlier margins do not
                // carry over.
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // The streamer is cleared before the branch, so the other path leaves it still.
                holder.itemView.findViewById<ImageView>(R.id.iv_newer_floor_streamer).clearAnimation()

                if (UserManager.getInstance().isNewUser()) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_newer_floor_streamer).startAnimation(streamerAnimation)

                    // New users get a 64 dp row with 16 dp side and bottom margins.
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_64)
                    layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
                    layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
                    layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_16)

                    // Coupon text comes from UserManager, with null treated as empty. Empty falls
                    // back to the default amount string, both for the row and for the floating
                    // label outside the list.
                    val newerGiftCoupon = UserManager.getInstance().getNewerGiftCoupon() ?: ""

                    if (!TextUtils.isEmpty(newerGiftCoupon)) {
                        //默认显示的卡片入口信息
                        holder.itemView.findViewById<TextView>(R.id.tv_newer_gift_amount).setTextOrEmpty("$newerGiftCoupon")

                        //滑动后显示的查看方块的入口信息
                        this@OCMainFragment.view?.findViewById<TextView>(R.id.tv_newer_gift_label_amount)?.setTextOrEmpty("$newerGiftCoupon")
                    } else {
                        //默认显示的卡片入口信息
                        holder.itemView.findViewById<TextView>(R.id.tv_newer_gift_amount).setTextOrEmpty(getString(R.string.text_newer_gift_amount))

                        //滑动后显示的查看方块的入口信息
                        this@OCMainFragment.view?.findViewById<TextView>(R.id.tv_newer_gift_label_amount)?.setTextOrEmpty(getString(R.string.text_newer_gift_amount))
                    }

                    // The floating gift entry is a fragment view, shown together with the row.
                    this@OCMainFragment.view?.findViewById<ConstraintLayout>(R.id.cl_home_floor_gift)?.let {
                        it.visible()
                    }

                    PageEvent.newEventBuilder("app_e_openclass_hookclass_expose", "app_p_openclass_home").send()
                    PageEvent.newEventBuilder("app_e_openclass_hookclass_float_expose", "app_p_openclass_home").send()
                } else {
                    streamerAnimation.cancel()
                    // Zero height collapses the row while it stays in the list, and the floating
                    // entry is hidden too.
                    layoutParams.height = 0
                    this@OCMainFragment.view?.findViewById<ConstraintLayout>(R.id.cl_home_floor_gift)?.let {
                        it.gone()
                    }
                }

                holder.itemView.layoutParams = layoutParams

                // Clicks on the row run the same action as the floating entry, but under a
                // different event name.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        FormatUtils.openPrivacyPolicy(activity as BaseActivity)
                        PageEvent.newEventBuilder("app_e_openclass_hookclass_entry", "app_p_openclass_home").send()
                    }
                })
            }

            override fun getViewType(position: Int): Int {
                return 111
            }
        }

        adapterItems.add(newerFloorAdapter!!)
    }

    private fun addCourseItem(bean: OpenClassItemsBean) {
        adapterItems.add(OpenClassItemsAdapter(bean))
    }

    /**
     * Adds a horizontal row of recent activities with a 12 dp divider, keeping only items that
     * have activityBlockInfo.
     */
    private fun addHorizontalList(bean: OpenClassItemsBean) {
        val helper = LinearHelper().also {
            it.setDividerHeight(resources.getDimensionPixelSize(R.dimen.dp_12))
        }
        adapterItems.add(object : LayoutDelegate.SimpleAdapter(helper) {
            // bound attaches the inner adapter once per created view. onCreateView clears the flag
            // and the first bind sets it, so later binds keep the inner RecyclerView as it is.
            private var bound: Boolean = false

            override fun onCreateView(parent: ViewGroup): View {
                bound = false
                return RecyclerView(parent.context).also {
                    it.layoutManager = LinearLayoutManager(parent.context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                }
            }

            override fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
                if (!bound) {
                    super.onBindView(holder, position)

                    // The new inner adapter is also stored in activityBlock so that onDestroy can
                    // cancel its timers.
                    activityBlock = RecentActivityAdapter(bean.items?.filter { it.activityBlockInfo != null })
                    (holder.itemView as RecyclerView).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                        adapter = activityBlock
                    }

                    bound = true
                }
            }

            // This row uses view type 108.
            override fun getViewType(position: Int): Int {
                return 108
            }
        })
    }

    /**
     * Two-column grid with 16 dp padding on every side and 16 dp gaps both ways; false is passed
     * to setAutoExpand.
     */
    private fun addGridBanner(bean: OpenClassItemsBean) {
        val gridLayoutHelper = GridHelper(2).also {
            it.setAutoExpand(false)
            val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
            it.setPadding(padding, padding, padding, padding)
            it.setVGap(padding)
            it.setHGap(padding)
        }
        adapterItems.add(OpenClassItemsAdapter2(bean, gridLayoutHelper))
    }


    /**
     * Horizontal card row whose outer helper has a 16 dp divider and 20 dp extra space. Each card
     * gets 128 dp width, full height and a 16 dp left margin through the params passed on to
     * OpenClassItemsAdapter2.
     */
    private fun addCardRow(bean: OpenClassItemsBean) {
        val helper = LinearHelper().also {
            it.setDividerHeight(resources.getDimensionPixelSize(R.dimen.dp_16))
            it.setExtraSpace(resources.getDimensionPixelSize(R.dimen.dp_20))
        }

        val layoutParams = ViewGroup.MarginLayoutParams(resources.getDimensionPixelSize(R.dimen.dp_128), ViewGroup.LayoutParams.MATCH_PARENT).apply {
            leftMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
        }
        val delegate = CardRowDelegate(bean, layoutParams, helper, helper)
        adapterItems.add(delegate)
    }

    private fun addSearchWords(list: List<SearchKeyWords.SearchWords>) {
        adapterItems.add(SearchWordsAdapter(list))
    }

    /**
     * Course row floor with a 24 dp divider and 32 dp extra space.
     */
    private fun addFloorList(bean: OpenClassItemsBean) {
        val helper = LinearHelper().also {
            it.setDividerHeight(resources.getDimensionPixelSize(R.dimen.dp_24))
            it.setExtraSpace(resources.getDimensionPixelSize(R.dimen.dp_32))
        }
        val delegate = CourseListDelegate(bean, helper, helper)
        adapterItems.add(delegate)
    }

    /**
     * Adds an untitled header with divider and type -1, which matches none of 6, 7 and 11, so it
     * gets no more link. It then binds the pager and the tab layout.
     */
    private fun setupTabs(list: List<OpenClassItemsBean>) {
        addCategoryHeader(OpenClassItemsBean("", -1, null), true)

        // 填充标签项
        val adapter = CategoryPagerAdapter(list) {
            updateTabOffset(false)
        }

        view!!.findViewById<ViewPager>(R.id.vp_course_list).adapter = adapter
        view!!.findViewById<DxyTabLayout>(R.id.tl_course_list).setViewPager(view!!.findViewById<ViewPager>(R.id.vp_course_list))

        // Tab selection sends an event labelled with that tab's type.
        view!!.findViewById<DxyTabLayout>(R.id.tl_course_list).setTabSelectListener(object : DxyTabLayout.OnTabSelectListener {
            override fun onTabSelected(position: Int) {
                PageEvent.newEventBuilder("app_e_openclass_tab", "app_p_openclass_home")
                        .label(adapter.getTypeAt(position).toString())
                        .send()
            }
        })
    }

    /**
     * Does nothing unless the pager holds a CategoryPagerAdapter. With initLayoutHelper true, the
     * current page's helper is reset first. The offset set is the negated app-bar offset: a
     * topAndBottomOffset of -120 gives setOffset(120).
     */
    private fun updateTabOffset(initLayoutHelper: Boolean) {
        (view!!.findViewById<ViewPager>(R.id.vp_course_list).adapter as? CategoryPagerAdapter)?.let { adapter ->
            if (initLayoutHelper) {
                adapter.getLayoutHelper(view!!.findViewById<ViewPager>(R.id.vp_course_list).currentItem)?.run {
                    reset()
                }
            }

            adapter.getLayoutHelper(view!!.findViewById<ViewPager>(R.id.vp_course_list).currentItem)?.let {
                it.setOffset(-mAppBarBehavior.topAndBottomOffset)
            }
        }
    }

    /**
     * Sends a page start only when the fragment is visible to the user and no earlier start is
     * still waiting for its end.
     */
    private fun startStat() {
        if (userVisibleHint && !statSent) {
            statSent = true

            PageEvent.newPageBuilder("app_p_openclass_home").onPageStart()
        }
    }

    private fun stopStat() {
        if (statSent) {
            statSent = false

            PageEvent.newPageBuilder("app_p_openclass_home").onPageEnd()
        }
    }

    /**
     * Visibility hints from a hosting pager start or end the page statistics.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            startStat()
        } else {
            stopStat()
        }
    }

    /**
     * When shown again, refreshes the badge for logged-in users and calls stop on the banner; when
     * hidden, calls start.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            if (UserManager.getInstance().isLogin()) {
                loadMessageCount()
            }
        }

        if (hidden) {
            bannerItem?.start()
        } else {
            bannerItem?.stop()
        }
    }

    /**
     * Sticky, so a LegacyValue posted before registration is still handled once the fragment
     * registers.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        handleEvent(event)
    }

    /**
     * Value -2 resets the avatar to the default drawable and hides coupon tips, badge and study
     * prompt. Value -1 reloads the avatar after one second and requests subscription state and
     * study info. Other values change no view.
     */
    private fun handleEvent(event: LegacyValue?) {
        event?.run {

            when (event.value) {
                -2 -> {
                    context?.let { context ->
                        view?.findViewById<CircleImageView>(R.id.iv_mine_open_class)?.let { imageView ->
                            imageView.loadCircleDrawable(ContextCompat.getDrawable(context, R.drawable.user_avatar))
                        }

                        view?.findViewById<TextView>(R.id.tv_get_coupon_tips)?.gone()
                        view?.findViewById<TextView>(R.id.video_main_msg_count_tv)?.gone()
                        view?.findViewById<View>(R.id.include_bottom_study_guide)?.gone()
                    }
                }
                -1 -> {
                    // 刷新用户头像和订阅状态
                    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long> {
                                // Runs on the main thread once the one-second timer fires; if the
                                // fragment has lost its context by then, nothing loads.
                                override fun accept(t: Long?) {
                                    context?.let { context ->
                                        ImageLoader.with(context)
                                                .loadUrl(UserManager.getInstance().getAvatar())
                                                .placeholder(R.drawable.user_avatar)
                                                .intoView(view!!.findViewById<CircleImageView>(R.id.iv_mine_open_class))
                                    }
                                }
                            })

                    // These requests start at once, without waiting for the timer.
                    mPresenter?.loadSubscribeState()
                    mPresenter?.loadUserStudyInfo()
                }
            }

            // this is the event here, so the handled sticky event is removed and not delivered
            // again on a later registration. Removal happens for every value.
            EventBus.getDefault().removeStickyEvent(this)
        }
    }

    /**
     * Posted to the handler so the rebind runs on a later message rather than inside event
     * dispatch.
     */
    @Subscribe
    fun onNewUserChangedEvent(event: EmptyMarker?) {
        handler.post {
            newerFloorAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears the guide flag, cancels the activity timers, unregisters from EventBus, drops pending
     * handler messages and empties the pool, all before the base onDestroy.
     */
    override fun onDestroy() {
        // 彻底结束指引弹窗
        if (PreferencesHelper.getInstance().getBoolean("sp_home_open_class_page_guide", true)) {
            PreferencesHelper.getInstance().putBoolean("sp_home_open_class_page_guide", false)
        }

        activityBlock?.cancelTimers()

        EventBus.getDefault().unregister(this)
        // A null token removes every pending callback and message, including queued notify posts.
        handler.removeCallbacksAndMessages(null)
        recycledViewPool?.clear()
        recycledViewPool = null
        super.onDestroy()
    }

    /**
     * Sets the loaded drawable as the view's background rather than as an image source.
     */
    private class ImageTarget(val view: View) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
        }
    }

    // 实现固定迷你方块的动画
    private class FixAnimator : FixAreaHelper.FixViewAnimator {
        /**
         * Show ends at translation 0 and hide ends one view height above, each over 150 ms. In
         * each chain, the second translationY call sets the target.
         */
        override fun getShowAnimator(fixView: View): ViewPropertyAnimator {
            return fixView.animate().translationY(-fixView.height.toFloat())
                    .translationY(0f).setDuration(150)
        }

        override fun getHideAnimator(fixView: View): ViewPropertyAnimator {
            return fixView.animate().translationY(0f).translationY(-fixView.height.toFloat())
                    .setDuration(150)
        }
    }

    /**
     * Hosts a horizontal RecyclerView of cards, whose items go to OpenClassItemsAdapter2 with the
     * card params.
     */
    private class CardRowDelegate(val bean: OpenClassItemsBean, val params: ViewGroup.MarginLayoutParams,
                                  val m: LinearHelper, helper: LayoutHelper)
        : LayoutDelegate.SimpleAdapter(helper) {
        /**
         * Reset for each created view so that the inner adapter is attached once per view.
         */
        private var bound = false

        override fun onCreateView(parent: ViewGroup): View {
            bound = false
            return RecyclerView(parent.context).also {
                it.layoutManager = LinearLayoutManager(parent.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
            }
        }

        override fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
            if (!bound) {
                super.onBindView(holder, position)

                (holder.itemView as RecyclerView).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    adapter = OpenClassItemsAdapter2(bean, LinearHelper(), params)
                }

                bound = true
            }
        }

        /**
         * Card rows use view type 109.
         */
        override fun getViewType(position: Int): Int {
            return 109
        }
    }

    /**
     * Horizontal course row that keeps only items whose courseCompilationInfo count is above 0; a
     * missing info counts as 0.
     */
    private class CourseListDelegate(val bean: OpenClassItemsBean, val m: LinearHelper, helper: LayoutHelper)
        : LayoutDelegate.SimpleAdapter(helper) {
        /**
         * Same once-per-view guard as in CardRowDelegate.
         */
        private var bound = false

        override fun onCreateView(parent: ViewGroup): View {
            bound = false
            return RecyclerView(parent.context).also {
                it.layoutManager = LinearLayoutManager(parent.context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
            }
        }

        override fun onBindView(holder: RecyclerView.ViewHolder, position: Int) {
            if (!bound) {
                super.onBindView(holder, position)

                (holder.itemView as RecyclerView).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    adapter = HorizontalCourseAdapter(bean.items?.filter { ((it.courseCompilationInfo?.count
                            ?: 0) > 0) })
                }

                bound = true
            }
        }

        /**
         * Course rows use view type 107.
         */
        override fun getViewType(position: Int): Int {
            return 107
        }
    }
}
