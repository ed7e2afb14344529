/*
 * Hosts the discovery tab. It builds the RecyclerView with a DiscoveryAdapter backed by the
 * presenter, registers itself as every adapter listener, and turns each click into a screen launch
 * plus a PageEvent record. Loading runs through the presenter. refreshAdapter and loadBannerAd
 * redraw the list once data or the banner is ready. Refresh requests arrive as LegacyValue events
 * over EventBus while the fragment exists. Two flags shape the flow: suppressRefresh absorbs the
 * first reload request after the initial load, and skipActivityResult makes the next
 * onActivityResult ignore its result.
 */
package cn.sylatec.idxyer.discovery.biz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.UserManager
import analytics.PageEvent
import app.ad.init.AdManager
import app.util2.ClickThrottle
import app.util2.UrlJumper
import sso.legacy.LegacyValue
import router.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.BoardAllActivity
import cn.sylatec.idxyer.board.biz.BoardDetailActivity
import cn.sylatec.idxyer.book.activity.BookActivity
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.caselib.biz.CaseListActivity
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.model.BannerItem
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity
import cn.sylatec.idxyer.post.data.model.ForumDetail
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.idxyer.user.biz.talent.TalentDepartActivity
import kotlinx.android.synthetic.main.fragment_discovery_tab.*

class DiscoveryTabFragment : BaseBindPresenterFragment<DiscoveryPresenter>(),
        DiscoveryListeners.BannerListener,
        DiscoveryListeners.BookListener,
        DiscoveryListeners.CaseListener,
        DiscoveryListeners.ZoneListener,
        DiscoveryListeners.ForumListener,
        DiscoveryListeners.ShortcutListener,
        DiscoveryListeners.TalentListener,
        DiscoveryListeners.SubjectListener,
        DiscoveryTabView {

    // Set by a -1 refresh event and cleared by reloadDiscovery. The next onActivityResult checks
    // it, resets it and ignores that result.
    private var skipActivityResult = false
    // Set to true by the initial load, so the first reloadDiscovery call only clears it instead of
    // loading the page a second time.
    private var suppressRefresh = false
    // Used to launch board detail from onForumClick. onActivityResult matches against it.
    private val boardRequestCode = 1

    private var adapter: DiscoveryAdapter? = null
    private var itemDecoration: DividerItemDecoration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy. Events therefore still arrive while the
        // view is torn down and rebuilt, as long as the fragment itself lives.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_discovery_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTopSearch()
        // The RecyclerView and adapter are set up before loading, so the adapter field is non-null
        // when the load paths call notifyDataSetChanged.
        initRecyclerView()
        loadDiscoveryData()
    }

    override fun onResume() {
        super.onResume()
        // Paired with stop() in onStop, so the page timer runs only between resume and stop.
        PageEvent.get("app_p_explore").start()
    }

    override fun onStop() {
        super.onStop()
        PageEvent.get("app_p_explore").stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initRecyclerView() {
        with(discovery_rv) {
            layoutManager = LinearLayoutManager(this@DiscoveryTabFragment.context)
            // Must run first: it fills the fragment's adapter field, which the next line installs
            // on the RecyclerView.
            initAdapter()
            // Inside with, a bare adapter means the RecyclerView's property. The qualified one is
            // the fragment's field.
            adapter = this@DiscoveryTabFragment.adapter
            // RecyclerView has no itemDecoration property, so this assigns the fragment's field.
            itemDecoration = createItemDecoration()
            itemDecoration?.let {
                addItemDecoration(it)
            }
        }
    }

    private fun loadDiscoveryData() {
        // Marks the initial load, so the next reloadDiscovery call is absorbed rather than
        // reloading again.
        suppressRefresh = true
        mPresenter.loadDiscoveryPage()
        loadBannerAd()
    }

    // Example: after onViewCreated, the first call only sets suppressRefresh back to false, and
    // the second call reloads the page. A real reload also clears skipActivityResult.
    fun reloadDiscovery() {
        if (!suppressRefresh) {
            skipActivityResult = false
            mPresenter.loadDiscoveryPage()
        } else {
            suppressRefresh = false
        }
    }

    private fun initTopSearch() {
        iv_discovery_top_search.setOnClickListener {
            activity?.apply {
                Router.getInstance().build(context, "nativejump/search").navigate()
            }
        }
    }

    private fun createItemDecoration(): DividerItemDecoration {
        return DividerItemDecoration(activity, R.drawable.bg_f7f7f7_eight_divider, 1).apply {
            setSkipFirstRow(true)
        }
    }

    private fun initAdapter() {
        adapter = DiscoveryAdapter(mPresenter).apply {
            setBannerListener(this@DiscoveryTabFragment)
            setBookListener(this@DiscoveryTabFragment)
            setCaseListener(this@DiscoveryTabFragment)
            setForumListener(this@DiscoveryTabFragment)
            setTalentListener(this@DiscoveryTabFragment)
            setShortcutListener(this@DiscoveryTabFragment)
            setSubjectListener(this@DiscoveryTabFragment)
            setZoneListener(this@DiscoveryTabFragment)
        }
    }

    @Subscribe
    fun onEvent(event: LegacyValue) {
        handleRefreshEvent(event)
    }

    private fun handleRefreshEvent(value: LegacyValue) {
        // For -2, only a reload. For -1, a reload and then skipActivityResult set to true, so the
        // next activity result is ignored. The order matters because reloadDiscovery clears the
        // flag. The flag is set even when the reload itself was absorbed. Any other value does
        // nothing.
        when (value.value) {
            -2 -> {
                reloadDiscovery()
            }
            -1 -> {
                reloadDiscovery()
                skipActivityResult = true
            }
        }
    }

    // Asks AdManager for an ad in slot "16690". If one exists, it is wrapped as a BannerItem
    // marked isAdvertise and placed on the presenter, and the list is redrawn. Otherwise the
    // presenter loads a normal banner. With no attached activity, only the first notify runs.
    override fun loadBannerAd() {
        adapter?.notifyDataSetChanged()
        activity?.run {
            val advertisement = AdManager.getAdvertisement(this, "16690")
            if (advertisement != null) {
                val bannerItem = BannerItem().apply {
                    isAdvertise = true
                    path = advertisement.material_src
                    url = advertisement.material_url
                    title = advertisement.material_name
                }
                mPresenter.setBanner(bannerItem)
                refreshAdapter()
            } else {
                mPresenter.loadBanner()
            }
        }
    }

    override fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun onBannerEmpty() {

    }

    // Each index reuses a section's "More" handler: 0 boards, 1 cases, 2 subjects, 3 talents, 4
    // ebooks. The tracked param does not follow the index order: index 1 sends "3" and index 2
    // sends "2". Because each handler records its own event too, one shortcut tap records two
    // events.
    override fun onShortcutClick(position: Int) {
        activity?.run {
            when (position) {
                0 -> {
                    onForumMoreClick()
                    PageEvent.builder().page("app_p_explore").event("app_e_click_entrance").param("1").track()
                }
                1 -> {
                    onCaseMoreClick()
                    PageEvent.builder().page("app_p_explore").event("app_e_click_entrance").param("3").track()
                }
                2 -> {
                    onSubjectMoreClick()
                    PageEvent.builder().page("app_p_explore").event("app_e_click_entrance").param("2").track()
                }
                3 -> {
                    onTalentMoreClick()
                    PageEvent.builder().page("app_p_explore").event("app_e_click_entrance").param("4").track()
                }
                4 -> {
                    onEbookMoreClick()
                    PageEvent.builder().page("app_p_explore").event("app_e_click_entrance").param("5").track()
                }
            }
        }
    }

    // Stores the board and its position on the presenter before launching, so onActivityResult can
    // update that row when board detail returns.
    override fun onForumClick(forum: ForumDetail, position: Int) {
        with(mPresenter) {
            selectedBoard = forum
            selectedSpecialNum = position
        }
        activity?.apply {
            // A boardId of -2 opens the board list in mode 1 instead of a detail screen, and
            // records no board-history event.
            if (forum.boardId == -2) {
                BoardAllActivity.start(this, 1)
            } else {
                // Launched through the fragment with boardRequestCode, so the result comes back to
                // this fragment's onActivityResult.
                BoardDetailActivity.LAUNCHER
                        .launchFromFragment(this@DiscoveryTabFragment, forum.boardId, boardRequestCode)
                PageEvent.builder().page("app_p_explore").event("app_e_board_history").param(forum.boardId.toString()).track()
            }
        }
    }

    override fun onForumMoreClick() {
        activity?.run {
            val userManager = UserManager.getInstance()
            // Mode 0 is used only for a logged-in user whose followedBoardNum is above 0. Every
            // other case uses mode 1.
            if (userManager.isLogin) {
                if (mPresenter.followedBoardNum > 0) {
                    BoardAllActivity.start(this, 0)
                } else {
                    BoardAllActivity.start(this, 1)
                }
            } else {
                BoardAllActivity.start(this, 1)
            }
            PageEvent.builder().page("app_p_explore").event("app_e_board_more").track()
        }
    }

    override fun onCaseClick(id: Long) {
        activity?.run {
            PostDetailActivity.launch(this, id)
            PageEvent.builder().page("app_p_explore").event("app_e_case").param(id.toString()).track()
        }
    }

    override fun onCaseMoreClick() {
        activity?.run {
            CaseListActivity.start(this)
            PageEvent.builder().page("app_p_explore").event("app_e_case_more").track()
        }
    }

    override fun onBannerClick(bannerItem: BannerItem) {
        // A throttled rapid click does nothing, not even tracking.
        if (ClickThrottle.isRapidClick()) return
        PageEvent.get("app_e_explore_banner_h5", "app_p_explore")
                .param(bannerItem.url).track()
        // For an ad banner, the ad is fetched again for the same slot and its click is reported.
        // The page opened is still bannerItem.url.
        if (bannerItem.isAdvertise) {
            val advertisement = AdManager.getAdvertisement(context, "16690")
            if (advertisement != null) {
                AdManager.trackMaterialClick(context, advertisement)
            }
        }
        UrlJumper.openUrl(context, bannerItem.url)
    }

    override fun onSubjectClick(id: Int, type: String) {
        activity?.run {
            SubjectDetailActivity.start(this, id)
            PageEvent.builder().page("app_p_explore").event("app_e_click_spzone").param(id.toString())
                    .params(mapOf("type" to type)).track()
        }
    }

    override fun onSubjectMoreClick() {
        activity?.run {
            val userManager = UserManager.getInstance()
            // Passes -2 only for a logged-in user with followedSpecialNum above 0. Otherwise the
            // list opens with its default argument.
            if (userManager.isLogin) {
                if (mPresenter.followedSpecialNum > 0) {
                    SubjectListActivity.start(this, -2)
                } else {
                    SubjectListActivity.start(this)
                }
            } else {
                SubjectListActivity.start(this)
            }
            PageEvent.builder().page("app_p_explore").event("app_e_click_spzone_more").track()
        }
    }

    override fun onTalentPostClick(id: Long) {
        activity?.run {
            PostDetailActivity.launch(this, id)
            PageEvent.builder().page("app_p_explore").event("app_e_click_dxyer_post").param(id.toString()).track()
        }
    }

    override fun onTalentProfileClick(id: Long) {
        activity?.run {
            ProfileActivity.startById(this, id)
            PageEvent.builder().page("app_p_explore").event("app_e_click_dxyer").param(id.toString()).track()
        }
    }

    override fun onTalentMoreClick() {
        activity?.run {
            TalentDepartActivity.start(this)
            PageEvent.builder().page("app_p_explore").event("app_e_click_dxyer_more").track()
        }
    }

    override fun onEbookClick(bookId: String, type: String) {
        activity?.run {
            BookDetailActivity.launch(this, bookId)
            PageEvent.builder().page("app_p_explore").event("app_e_click_ebook").param(bookId)
                    .params(mapOf("type" to type)).track()
        }
    }

    override fun onEbookMoreClick() {
        activity?.run {
            BookActivity.start(this, 1)
            PageEvent.builder().page("app_p_explore").event("app_e_click_ebook_more").track()
        }
    }

    override fun onHomeFeedClick() {
        activity?.run {
            (this as MainActivity).showHomeFeed()
            PageEvent.builder().page("app_p_explore").event("app_e_goto_home_feed").track()
        }
    }

    // If skipActivityResult is set, it is reset and this result is ignored whatever its code.
    // Otherwise, a RESULT_OK from board detail with selectedBoard.updateNum above 0 sets updateNum
    // to -1 and redraws the row at selectedSpecialNum. Example: updateNum 3 becomes -1 and that
    // row is notified. An updateNum of 0 or below changes nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (skipActivityResult) {
            skipActivityResult = false
        } else {
            if (requestCode == boardRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.selectedBoard?.run {
                        if (updateNum > 0) {
                            updateNum = -1
                            adapter?.notifyItemChanged(mPresenter.selectedSpecialNum)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
