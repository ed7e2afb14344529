/*
 * Shows one tab of search results in a RecyclerView and takes every row from the presenter.
 * onViewCreated wraps the inner adapter in a LoadMoreWrapper, pushes the keyword and type from the
 * arguments into the presenter, and then asks it to refresh. The SearchStateListener callbacks
 * (refreshList, clearResults, showLoadMoreError, showTrialState) switch between the empty view and
 * the list, set the load-more footer and show the trial tips. The fields keyWord, keyType and
 * tabType are shared by the row holders and by the analytics calls, and the exposed flag pairs
 * each page-entry event with an exit event. The fragment is registered on the default EventBus
 * from onCreate to onDestroy, and a sticky LegacyValue event can refresh user results.
 */
package cn.sylatec.idxyer.search.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import account.UserManager
import config.UrlConfig
import app.util.clearDrawables
import app.util.gone
import app.util.loadCircle
import app.util.loadRound
import app.util.setBackgroundRes
import app.util.setLeftDrawable
import app.util.setRightDrawable
import app.util.setTextColorRes
import app.util.setTextRes
import app.util.visible
import app.error.ApiError
import app.util2.AppInfoUtils
import app.util2.ToastUtils2
import app.util2.UrlJumper
import app.util2.WebTextUtils
import subject.adapter.EmptyViewHolder
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.book.activity.BookDetailActivity
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.common.InfoActivity
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivity
import cn.sylatec.idxyer.search.data.model.SearchDocumentBean
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import cn.sylatec.idxyer.user.biz.person.ProfileActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import search.listener.KeyWordChangeListener
import app.image.NumberFormatter
import app.image.TimeUtils
import app.image.UserBadges
import analytics.PageEvent
import app.helper.PackageChecker
import sso.legacy.LegacyValue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Keyword updates from the host arrive through onKeyWordChange, and results from the presenter
 * arrive through the SearchStateListener overrides below.
 */
class SearchResultCommonFragment : BaseBindPresenterFragment<SearchPresenter>()
        , SearchStateListener, KeyWordChangeListener {

    /**
     * Assigned only in setupViews, which runs from onViewCreated. Any callback that touches it
     * before then throws UninitializedPropertyAccessException, so the presenter must not report
     * results before the view is created.
     */
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    /**
     * Stays null until loadArguments reads "key_word" with a default of "". onKeyWordChange can
     * later replace it with a non-blank value. Analytics reads it through orEmpty().
     */
    private var keyWord: String? = null
    /**
     * Overwritten from "key_type". It picks the row holder in onCreateViewHolder, the tips in
     * loadArguments, the next-page check in updateLoadState and the analytics names. Until the
     * arguments are read it stays 7, which means post rows.
     */
    private var keyType = 7
    /**
     * Changed only through setTabType. It decides which page names the click events use and
     * whether onResume/onPause send direct page events (1) or go through startExposure (2).
     */
    private var tabType = 2// 1 单类型 2 综合
    /**
     * True from a successful entry event until the matching exit event. Both setUserVisibleHint
     * and onResume call startExposure, and this flag stops the entry event from being sent twice.
     */
    private var exposed = false

    companion object {

        /**
         * The keyword and type are written under "key_word" and "key_type", which loadArguments
         * reads back. A null keyword is stored as null, and getString("key_word", "") then returns
         * "". tabType is not in the bundle, so callers must set it through setTabType.
         */
        fun newInstance(keyword: String?, result_type: Int): SearchResultCommonFragment {
            val fragment = SearchResultCommonFragment()
            val bundle = Bundle()
            bundle.putString("key_word", keyword)
            bundle.putInt("key_type", result_type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The layout holds the result list, the loading/empty container, and the pmid, uptodate and
     * drug tip views that the methods below look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_common_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With sticky delivery, a LegacyValue event already posted can reach onEvent during this
        // call, before the view exists. onDestroy unregisters to match.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The order matters. setupViews creates loadMoreWrapper before any presenter callback can use
     * it, and loadArguments gives the presenter its keyword and type before trackSearchShow starts
     * the refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadArguments()
        trackSearchShow()
    }


    /**
     * Builds the list once per view. The LoadMoreWrapper sits between the RecyclerView and
     * SearchResultAdapter, so row updates go through the wrapper, and it is configured with a page
     * size of 15.
     */
    private fun setupViews() {
        view?.findViewById<RecyclerView>(R.id.recycler_search_list)?.layoutManager = LinearLayoutManagerWrapper(activity)
        loadMoreWrapper = LoadMoreWrapper(activity, SearchResultAdapter())
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onRetry() {

            }

            // The next page is requested from the presenter, and the new state comes back through
            // refreshList or showLoadMoreError.
            override fun onLoadMore() {
                presenter?.loadMore()
            }
        })
        // The wrapper is reset and given its page size before it is attached, so the first layout
        // already uses this configuration.
        loadMoreWrapper.reset()
        loadMoreWrapper.setPageSize(15)
        view?.findViewById<RecyclerView>(R.id.recycler_search_list)?.adapter = loadMoreWrapper

        // This tip is visible only for keyType 9 (see loadArguments). If the "drugs" app check
        // passes, the listener opens a deep link and logs an event whose page depends on tabType:
        // 1 logs the drug search page, any other value logs the tab page with the keyword and
        // search id. Otherwise it opens a web page in InfoActivity. Nothing happens once the
        // fragment is detached, because activity is null.
        view?.findViewById<RelativeLayout>(R.id.drug_helper_tip_rl)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    if (PackageChecker.isAppInstalled(it, "drugs")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("dxy-drugs://index?from_app=dxyer&loc=102&ref_page_about=search_drug"))
                        startActivity(intent)
                        if (tabType == 1) {
                            PageEvent.newBuilder("app_e_drug_assistant", "app_p_search_drug").setRm("drug").send()
                        } else {
                            PageEvent.newBuilder("app_e_drug_assistant", "app_p_search_tab").setRm("drug").setExt(mapOf(Pair("keyword", keyWord ?: ""), Pair("search_id", SearchActivity.getSearchId()))).send()
                        }
                    } else {
                        InfoActivity.startWithShare(activity, "https://app.example/drugs.htm", "", true)
                    }
                }
            }
        })

        // The purchase event is sent outside the activity check, so it is logged even when the
        // fragment is detached and no page opens.
        view?.findViewById<TextView>(R.id.btn_uptodate_buy)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    InfoActivity.startWithShare(it, UrlConfig.desktopCategoryUrl(), "", true)
                }
                PageEvent.newBuilder("app_e_uptodate_purchase", "app_p_search_uptodate").setRm("uptodate").send()
            }
        })
    }

    /**
     * Runs only when both the arguments and the presenter exist; otherwise keyWord stays null,
     * keyType stays 7 and the presenter gets nothing. A blank keyword shows a type-specific tip.
     * Example: keyword "", type 4 and logged out gives a visible trial layout, a hidden buy button
     * and the start-trial message. When logged in, the trial state is fetched instead.
     */
    private fun loadArguments() {
        arguments?.let {
            presenter?.let { p ->
                keyWord = it.getString("key_word", "")
                keyType = it.getInt("key_type", 7)
                // isNullOrBlank treats "", "   " and null alike, so a whitespace-only keyword also
                // shows the tip.
                if (keyWord.isNullOrBlank() && keyType == 6) {
                    view?.findViewById<TextView>(R.id.tv_pmid_tip)?.visible()
                } else if (keyWord.isNullOrBlank() && keyType == 4) {
                    view?.findViewById<LinearLayout>(R.id.ll_uptodate_tip)?.visible()
                    if (UserManager.getInstance().isLoggedIn()) {
                        // The trial state fetched here is expected to come back through
                        // showTrialState, which sets the buy button and message.
                        presenter?.fetchUtdTrialState(UserManager.getInstance().dxyUserName, AppInfoUtils.getDeviceId(), AppInfoUtils.getAppKey())
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.ll_uptodate_trial_state)?.visible()
                        view?.findViewById<TextView>(R.id.btn_uptodate_buy)?.gone()
                        view?.findViewById<TextView>(R.id.tv_uptodate_tip_msg)?.text = getString(R.string.search_utd_trial_start_tip)
                    }
                }

                // The drug helper tip depends only on the type, so for type 9 it shows even when a
                // keyword is given.
                if (keyType == 9) {
                    view?.findViewById<RelativeLayout>(R.id.drug_helper_tip_rl)?.visible()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.drug_helper_tip_rl)?.gone()
                }
                // These values must be set before trackSearchShow calls refresh, so that the first
                // query uses them.
                p.setKeyword(keyWord)
                p.setSearchType(keyType)
            }
        }
    }

    /**
     * Every call starts a presenter refresh. It then logs a search event only for types 9 and 4,
     * and only when keyWord is non-null; a blank but non-null keyword is still logged. It is
     * called from onViewCreated and after each accepted keyword change.
     */
    private fun trackSearchShow() {
        presenter?.refresh()
        keyWord?.let {
            when (keyType) {
                9 -> {
                    PageEvent.newBuilder("event_search", "app_p_search_drug").setRm("drug").setExt(mapOf(Pair("searchId", SearchActivity.getSearchId()), Pair("keyword", it))).send()
                }
                4 -> {
                    PageEvent.newBuilder("event_search", "app_p_search_uptodate").setRm("uptodate").setExt(mapOf(Pair("searchId", SearchActivity.getSearchId()), Pair("keyword", it))).send()
                }
            }
        }
    }

    /**
     * Callback from the presenter after a follow succeeds. position is the adapter position
     * to redraw that row.
     */
    override fun onFollowSuccess(position: Int) {
        ToastUtils2.showLong(context, R.string.subscribe_user_success_tips)
        loadMoreWrapper.notifyItemChanged(position)
    }

    /**
     * Callback after an unfollow succeeds. It shows the unsubscribe toast and redraws the row at
     * position.
     */
    override fun onUnfollowSuccess(position: Int) {
        ToastUtils2.showLong(context, R.string.unsubscribe_user_success_tips)
        loadMoreWrapper.notifyItemChanged(position)
    }

    /**
     * Both this callback and clearResults simply rerun updateLoadState, which reads the current
     * item state back from the presenter.
     */
    override fun refreshList() {
        updateLoadState()
    }

    /**
     * The error detail is ignored; the only effect is switching the footer to its failed state.
     */
    override fun showLoadMoreError(error: ApiError?) {
        loadMoreWrapper.showLoadFailed()
    }

    /**
     * The layout is made visible first, and each branch then decides the content. State 0 shows
     * the message without the buy button, states 1 and 2 show it with the button, and any other
     * value hides the layout again. For example, state 3 ends with the layout gone.
     */
    override fun showTrialState(state: UTDTrialState) {
        view?.findViewById<RelativeLayout>(R.id.ll_uptodate_trial_state)?.visibility = View.VISIBLE
        when (state.state) {
            0 -> {
                view?.findViewById<RelativeLayout>(R.id.ll_uptodate_trial_state)?.visible()
                view?.findViewById<TextView>(R.id.btn_uptodate_buy)?.gone()
                view?.findViewById<TextView>(R.id.tv_uptodate_tip_msg)?.text = state.tipMsg
            }
            1, 2 -> {
                view?.findViewById<RelativeLayout>(R.id.ll_uptodate_trial_state)?.visible()
                view?.findViewById<TextView>(R.id.btn_uptodate_buy)?.visible()
                view?.findViewById<TextView>(R.id.tv_uptodate_tip_msg)?.text = state.tipMsg
            }

            else -> {
                view?.findViewById<RelativeLayout>(R.id.ll_uptodate_trial_state)?.visibility = View.GONE
            }
        }
    }

    /**
     * Each result update hides both blank-keyword tips. If the presenter is empty, the footer is
     * reset and the empty view shows. Otherwise the list shows, and the footer offers more or
     * shows the end. Type 6 uses the literature page check, so a type-6 search with another
     * literature page shows the load-more footer. loadComplete runs even when the presenter is
     * null.
     */
    private fun updateLoadState() {
        view?.findViewById<TextView>(R.id.tv_pmid_tip)?.gone()
        view?.findViewById<LinearLayout>(R.id.ll_uptodate_tip)?.gone()
        presenter?.let {
            if (it.isEmpty2()) {
                loadMoreWrapper.reset()
                showEmptyState()
            } else {
                showContent()
                if (if (keyType == 6) it.hasNextLiteraturePage() else it.hasNextPage()) {
                    loadMoreWrapper.showLoadMore()
                } else {
                    loadMoreWrapper.showNoMore()
                }
            }
        }
        loadMoreWrapper.loadComplete()
    }

    /**
     * Reuses the loading container as the empty state: it swaps in the empty-search image and a
     * fixed no-results message and hides the list.
     */
    private fun showEmptyState() {
        view?.findViewById<LinearLayout>(R.id.ll_loading)?.visible()
        view?.findViewById<RecyclerView>(R.id.recycler_search_list)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.iv_loading)?.setImageResource(R.drawable.empty_search)
        view?.findViewById<TextView>(R.id.tv_loading)?.text = "抱歉，没有找到相关内容"
    }

    /**
     * The opposite of showEmptyState. The image and text set there are left as they are, because
     * the container is hidden.
     */
    private fun showContent() {
        view?.findViewById<LinearLayout>(R.id.ll_loading)?.gone()
        view?.findViewById<RecyclerView>(R.id.recycler_search_list)?.visible()
    }

    override fun clearResults() {
        updateLoadState()
    }


    /**
     * Blank keywords and the keyword already shown are ignored, so receiving "a" twice triggers
     * only one refresh. Example: the current keyword is "a" and "b" arrives; the field and
     * presenter become "b", and trackSearchShow refreshes and logs. keyType and the exposure
     * events are not changed.
     */
    override fun onKeyWordChange(keyWord: String, exposePath: String, type: Int) {
        if (!keyWord.isBlank() && keyWord != this@SearchResultCommonFragment.keyWord) {
            this@SearchResultCommonFragment.keyWord = keyWord
            presenter?.setKeyword(this@SearchResultCommonFragment.keyWord)
            trackSearchShow()
        }
    }

    /**
     * Not saved in the arguments, so a fragment recreated by the system falls back to the default
     * of 2 unless the host calls this again.
     */
    fun setTabType(type: Int) {
        tabType = type
    }

    /**
     * Pager visibility changes drive the tab exposure events. The checks in startExposure and
     * stopExposure keep entry and exit paired.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startExposure()
        } else {
            stopExposure()
        }
    }

    /**
     * For tabType 1, only types 6 and 3 send a page entry here, directly and without the exposed
     * flag. A tabType-1 uptodate tab (type 4) gets its entry only through setUserVisibleHint. Any
     * other tabType goes through startExposure.
     */
    override fun onResume() {
        super.onResume()
        if (tabType == 1) {
            when (keyType) {
                6 -> PageEvent.newBuilder("app_p_search_paper").sendPageEntry()
                3 -> PageEvent.newBuilder("app_p_search_drugs").sendPageEntry()
            }
        } else {
            startExposure()
        }
    }

    /**
     * Mirrors onResume: tabType 1 sends the direct exits for types 6 and 3, and every other
     * tabType calls stopExposure.
     */
    override fun onPause() {
        super.onPause()
        if (tabType == 1) {
            when (keyType) {
                6 -> PageEvent.newBuilder("app_p_search_paper").sendPageExit()
                3 -> PageEvent.newBuilder("app_p_search_drugs").sendPageExit()
            }
        } else {
            stopExposure()
        }
    }

    /**
     * Needs not-yet-exposed and user-visible. For tabType 2 it sends the tab entry with the
     * keyword and getTabName(keyType); for example, type 5 sends tab "book". For tabType 1 it does
     * this only for type 4. exposed becomes true only after a send completes, because exceptions
     * are swallowed before the assignment.
     */
    private fun startExposure() {
        if (!exposed && tabType == 2 && userVisibleHint) {
            try {
                PageEvent
                        .newBuilder("app_p_search_tab")
                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("tab", getTabName(keyType))))
                        .sendPageEntry()
                exposed = true
            } catch (e: Exception) {
            }
        }
        if (!exposed && tabType == 1 && userVisibleHint && keyType == 4) {
            try {
                PageEvent
                        .newBuilder("app_p_search_uptodate")
                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty())))
                        .sendPageEntry()
                exposed = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the exit that matches startExposure, under the same tabType and type rules. exposed is
     * cleared only after the exit is sent, so a failed send leaves the flag set.
     */
    private fun stopExposure() {
        if (exposed && tabType == 2) {
            try {
                PageEvent
                        .newBuilder("app_p_search_tab")
                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("tab", getTabName(keyType))))
                        .sendPageExit()
                exposed = false
            } catch (e: Exception) {
            }
        }
        if (exposed && tabType == 1 && keyType == 4) {
            try {
                PageEvent
                        .newBuilder("app_p_search_uptodate")
                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty())))
                        .sendPageExit()
                exposed = false
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Maps keyType to the "tab" value in analytics, with the names the adapter's rows and their
     * click events use. Any unlisted type falls to "main".
     */
    private fun getTabName(type: Int): String {
        // Both 10 and 11 give "user". For example, keyType 7 logs tab "cms", and keyType 1 falls
        // to "main".
        return when (type) {
            2 -> "post"
            3 -> "openclass"
            4 -> "uptodate"
            5 -> "book"
            6 -> "paper"
            7 -> "cms"
            8 -> "guide"
            9 -> "drug"
            10 -> "user"
            11 -> "user"
            else -> "main"
        }
    }

    /**
     * Refreshes only when the value is -1 and the presenter is on type 10. The event is removed in
     * every case, so a later registration does not receive it again.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LegacyValue) {
        if (event.value == -1 && presenter?.getSearchType() == 10) {
            presenter?.refresh()
        }
        // the sticky event is consumed here
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds no data of its own. The count and every item come from the presenter, and because the
     * class is inner, its holders can read keyWord, tabType and the presenter directly.
     */
    inner class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The holder is chosen by keyType rather than viewType, so all rows in one fragment use
         * one holder class. Types 7, 9 and 8 share item_search_post. Any unlisted type, such as 2
         * or 3, gets an EmptyViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (keyType) {
                7 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_post, parent, false)
                    PostViewHolder(view)
                }
                6 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_literature, parent, false)
                    LiteratureViewHolder(view)
                }
                10 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_label, parent, false)
                    UserViewHolder(view)
                }
                9 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_post, parent, false)
                    DrugViewHolder(view)
                }
                8 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_post, parent, false)
                    GuideViewHolder(view)
                }
                4 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_uptodate, parent, false)
                    UtdViewHolder(view)
                }
                5 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_book, parent, false)
                    BookViewHolder(view)
                }
                else -> {
                    EmptyViewHolder.newInstance(parent)
                }
            }
        }


        /**
         * Dispatches by holder class. An EmptyViewHolder matches no branch and is left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is PostViewHolder -> {
                    holder.bind(position)
                }
                is DrugViewHolder -> {
                    holder.bind(position)
                }
                is GuideViewHolder -> {
                    holder.bind(position)
                }
                is UserViewHolder -> {
                    holder.bind(position)
                }
                is DocumentViewHolder -> {
                    holder.bind(position)
                }
                is LiteratureViewHolder -> {
                    holder.bind(position)
                }
                is UtdViewHolder -> {
                    holder.bind(position)
                }
                is BookViewHolder -> {
                    holder.bind(position)
                }
            }
        }


        /**
         * Returns 0 when the presenter is null, so the list stays empty instead of failing.
         */
        override fun getItemCount(): Int {
            return presenter?.getItemCount() ?: 0
        }

        /**
         * Gives DocumentViewHolder a way to reach the fragment's presenter and fields through its
         * adapter property.
         */
        fun getFragment(): SearchResultCommonFragment {
            return this@SearchResultCommonFragment
        }


        /**
         * Each bind reads the item at this position again and does nothing unless it is a
         * SearchListItem. The click listener captures that item and its 0-based position, which
         * the cms event sends as "pos".
         */
        inner class PostViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter.getItem(position) is SearchList.SearchListItem) {
                    val tempItem = presenter.getItem(position) as SearchList.SearchListItem
                    // emToFontTag converts the server's em highlight markup to font tags before
                    // toSpanned renders it, so matched keywords stay highlighted.
                    itemView.findViewById<TextView>(R.id.tv_post_title).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.titleHighLight))
                    itemView.findViewById<TextView>(R.id.tv_post_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.content))
                    // The bottom line is the creation time as "yyyy-MM-dd" followed by a space and
                    // the board name.
                    itemView.findViewById<TextView>(R.id.tv_post_bottom).text = TimeUtils.formatTime(tempItem.createTime, "yyyy-MM-dd") + " " + tempItem.boardName
                    itemView.findViewById<TextView>(R.id.tv_post_content).maxLines = 2
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                PageEvent
                                        .newBuilder("app_e_cms", "app_p_search_tab")
                                        .setRm("cms")
                                        .setObjId(tempItem.url)
                                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                        .send()
                            } catch (e: Exception) {
                            }

                            // Navigation runs after the try block, so a failing analytics call
                            // does not stop the link from opening.
                            UrlJumper.openSchemeUrl(activity, tempItem.url)
                        }
                    })
                }
            }
        }

        /**
         * Binds a FollowItem into a user row: circular avatar, highlighted name (nickname, or
         * userName when null), optional badge, section, counts, description and a follow button
         * styled for the current state.
         */
        inner class UserViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter.getItem(position) is FollowItem) {
                    val tempItem = presenter.getItem(position) as FollowItem
                    val avatarView = itemView.findViewById<ImageView>(R.id.iv_avater)
                    avatarView.loadCircle(tempItem.infoAvatar)
                    val name = tempItem.nickname ?: tempItem.userName
                    itemView.findViewById<TextView>(R.id.tv_label_name).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(name))
                    // The badge is either set or cleared on every bind, so a recycled row never
                    // keeps a badge from another user.
                    val iconId = UserBadges.resolver.iconForInvite(tempItem)
                    if (iconId != null) {
                        itemView.findViewById<TextView>(R.id.tv_label_name).setRightDrawable(iconId)
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_label_name).clearDrawables()
                    }
                    if (TextUtils.isEmpty(tempItem.section)) {
                        itemView.findViewById<TextView>(R.id.tv_section).gone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_section).visible()
                        itemView.findViewById<TextView>(R.id.tv_section).text = tempItem.section
                    }
                    // Both counts are shortened by NumberFormatter.formatCompact and inserted into
                    // the board_active_user_description_string template.
                    itemView.findViewById<TextView>(R.id.tv_vote_days).text = itemView.context.getString(R.string.board_active_user_description_string, NumberFormatter.formatCompact(tempItem.followerCount), NumberFormatter.formatCompact(tempItem.bbsVotes))
                    itemView.findViewById<TextView>(R.id.tv_label_tip).text =
                            if (tempItem.description.isNullOrBlank()) itemView.context.getString(R.string.user_person_default_description) else tempItem.description
                    if (tempItem.isFollowed) {
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextRes(R.string.already_followed)
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextColorRes(R.color.color_999999)
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).clearDrawables()
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).setBackgroundRes(R.drawable.bg_f2f2f2_15)
                    } else {
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextRes(R.string.follow)
                        itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).apply {
                            setTextColorRes(R.color.color_ffffff)
                            setLeftDrawable(R.drawable.add_icon)
                            setBackgroundRes(R.drawable.bg_7c5dc7_15)
                        }
                    }

                    // Logged-out users are sent to login. Otherwise the event is chosen from the
                    // state before the toggle (cancel when already followed), and then the
                    // presenter toggles. The onFollowSuccess and onUnfollowSuccess callbacks take
                    // a position to redraw the row.
                    itemView.findViewById<TextView>(R.id.item_search_user_follow_tv).setOnClickListener {
                        if (UserManager.getInstance().isLoggedOut()) {
                            SSOLoginActivity.start(itemView.context)
                        } else {
                            try {
                                if (tempItem.isFollowed) {
                                    PageEvent
                                            .newBuilder("app_e_user_follow_cancel", "app_p_search_tab")
                                            .setRm("user")
                                            .setObjId(tempItem.userId.toString() + "")
                                            .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position)))
                                            .send()
                                } else {
                                    PageEvent
                                            .newBuilder("app_e_user_follow", "app_p_search_tab")
                                            .setRm("user")
                                            .setObjId(tempItem.userId.toString() + "")
                                            .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position)))
                                            .send()
                                }
                            } catch (e: Exception) {
                            }
                            presenter.toggleFollow(tempItem)
                        }
                    }

                    // Opens the profile by userName and passes the current keyword along.
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                PageEvent
                                        .newBuilder("app_e_username", "app_p_search_tab")
                                        .setRm("user")
                                        .setObjId(tempItem.userId.toString())
                                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                        .send()
                            } catch (e: Exception) {
                            }
                            activity?.let {
                                ProfileActivity.startWithKeyword(it, tempItem.userName, keyWord)
                            }
                        }
                    })
                }
            }
        }

        /**
         * Same shape as PostViewHolder, but with a relative time and the title limited to one
         * line. maxLines is set on every bind because item_search_post is shared with the post and
         * drug rows.
         */
        inner class GuideViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter.getItem(position) is SearchList.SearchListItem) {
                    val tempItem = presenter.getItem(position) as SearchList.SearchListItem
                    itemView.findViewById<TextView>(R.id.tv_post_title).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.titleHighLight))
                    itemView.findViewById<TextView>(R.id.tv_post_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.content))
                    itemView.findViewById<TextView>(R.id.tv_post_bottom).text = TimeUtils.formatRelative(tempItem.createTime) + " " + tempItem.boardName
                    itemView.findViewById<TextView>(R.id.tv_post_title).maxLines = 1
                    itemView.findViewById<TextView>(R.id.tv_post_content).maxLines = 2
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                PageEvent
                                        .newBuilder("app_e_guide", "app_p_search_tab")
                                        .setRm("guide")
                                        .setObjId(tempItem.url)
                                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                        .send()
                            } catch (e: Exception) {
                            }
                            UrlJumper.openSchemeUrl(activity, tempItem.url)
                        }
                    })
                }
            }
        }

        /**
         * Binds a BookSearchBean: a rounded cover, then the title, author and description, each
         * highlighted.
         */
        inner class BookViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter.getItem(position) is BookSearchBean) {
                    val tempItem = presenter.getItem(position) as BookSearchBean
                    itemView.findViewById<ImageView>(R.id.iv_book_cover).loadRound(tempItem.cover, 2)
                    itemView.findViewById<TextView>(R.id.tv_book_name).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.title))
                    itemView.findViewById<TextView>(R.id.tv_book_author).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.author))
                    itemView.findViewById<TextView>(R.id.book_desc).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.description))
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The detail page opens before the event is sent, and the event here
                            // is not in a try block. Its "pos" is position + 1, so the first row
                            // logs 1, unlike the 0-based positions in the other holders.
                            BookDetailActivity.start(activity, tempItem.id.toString(), keyWord, SearchActivity.getSearchId())
                            PageEvent
                                    .newBuilder()
                                    .setEventName("app_e_ebook")
                                    .setRm("ebook")
                                    .setPageName("app_p_search_tab")
                                    .setObjId(tempItem.id.toString())
                                    .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position + 1), Pair("search_id", SearchActivity.getSearchId())))
                                    .send()
                        }
                    })
                }
            }
        }

        /**
         * Binds a SearchDrugItem. The content fills search_drug_content_text with cnName,
         * component and propIndication before highlighting, and shows up to three lines; the
         * company name goes at the bottom.
         */
        inner class DrugViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter.getItem(position) is SearchDrugList.SearchDrugItem) {
                    val tempItem = presenter.getItem(position) as SearchDrugList.SearchDrugItem
                    itemView.findViewById<TextView>(R.id.tv_post_title).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.showNameHighLight))
                    itemView.findViewById<TextView>(R.id.tv_post_content).maxLines = 3
                    itemView.findViewById<TextView>(R.id.tv_post_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(String.format(itemView.context.getString(R.string.search_drug_content_text), tempItem.cnName, tempItem.component, tempItem.propIndication)))
                    itemView.findViewById<TextView>(R.id.tv_post_bottom).text = tempItem.companyName
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            try {
                                PageEvent
                                        .newBuilder("app_e_drug", if (tabType == 1) "app_p_search_drug" else "app_p_search_tab")
                                        .setRm("drug")
                                        .setObjId(tempItem.url)
                                        .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                        .send()
                                // tabType 1 gives resId "3" and any other value gives "2". Because
                                // the launch is inside the same try block as the event, an
                                // exception while logging also skips opening InfoActivity.
                                val resId = if (tabType == 1) "3" else "2"
                                InfoActivity.startForDrug(itemView.context, tempItem.url, tempItem.id, resId, keyWord, SearchActivity.getSearchId())
                            } catch (e: Exception) {
                            }
                        }
                    })
                }
            }
        }

        /**
         * Binds a SearchLiteratureBean.Items. Author and journal are shown only when non-blank,
         * each filled into its own string resource. A pmid of -1 means there is none and hides
         * that line.
         */
        inner class LiteratureViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bind(position: Int) {
                if (presenter?.getItem(position) is SearchLiteratureBean.Items) {
                    val tempItem = presenter?.getItem(position) as SearchLiteratureBean.Items
                    itemView.findViewById<TextView>(R.id.tv_liter_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(tempItem.title)) ?: ""
                    if (tempItem.author.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tv_author).gone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_author).visible()
                        itemView.findViewById<TextView>(R.id.tv_author).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(
                                getString(R.string.search_liter_author, tempItem.author)))
                    }
                    if (tempItem.journal.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tv_journal).gone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_journal).visible()
                        itemView.findViewById<TextView>(R.id.tv_journal).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(
                                getString(R.string.search_liter_jounal, tempItem.journal)))
                    }
                    if (tempItem.pmid != -1) {
                        itemView.findViewById<TextView>(R.id.tv_pm).visible()
                        itemView.findViewById<TextView>(R.id.tv_pm).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(
                                getString(R.string.search_liter_pmid, tempItem.pmid.toString())))
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_pm).gone()
                    }

                    // Requires login. When logged in, it logs a "show_paper" pv event and an
                    // app_e_paper event whose page follows tabType, printing any exception, and
                    // then opens DocumentDetailActivity with the pmid and 2.
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (UserManager.getInstance().isLoggedOut()) {
                                SSOLoginActivity.start(itemView.context)
                            } else {
                                try {
                                    PageEvent
                                            .newBuilder("show_paper")
                                            .setTp("pv")
                                            .setObjId(tempItem.pmid.toString() + "")
                                            .setOt(keyWord)
                                            .send()
                                    if (tabType == 1) {
                                        PageEvent
                                                .newBuilder("app_e_paper", "app_p_search_paper")
                                                .setObjId(tempItem.pmid.toString() + "")
                                                .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                                .send()
                                    } else {
                                        PageEvent
                                                .newBuilder("app_e_paper", "app_p_search_tab")
                                                .setRm("paper")
                                                .setObjId(tempItem.pmid.toString() + "")
                                                .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                                .send()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                activity?.let {
                                    DocumentDetailActivity.launch(it, tempItem.pmid, 2, keyWord)
                                }
                            }
                        }
                    })
                }
            }
        }

        /**
         * Binds a UTDModel's highlighted title. On click it logs an event with page and rm chosen
         * by tabType (empty rm for tabType 1) and then opens the URL built by buildJumpUrl.
         */
        inner class UtdViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

            fun bind(position: Int) {
                if (presenter.getItem(position) is UTDModel) {
                    val dataBean = presenter.getItem(position) as UTDModel
                    itemView.findViewById<TextView>(R.id.tv_uptodate_title).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(dataBean.title))
                    itemView.setOnClickListener {
                        try {
                            PageEvent
                                    .newBuilder("app_e_uptodate", if (tabType == 1) "app_p_search_uptodate" else "app_p_search_tab")
                                    .setRm(if (tabType == 1) "" else "uptodate")
                                    .setObjId(dataBean.id)
                                    .setExt(mapOf(Pair("keyword", keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                    .send()
                        } catch (e: Exception) {

                        }
                        UrlJumper.openSchemeUrl(activity, buildJumpUrl(dataBean))
                    }
                }
            }

            /**
             * Puts the item's title and id into the query string as they are. For example, title
             * "X" with id "5" ends in "?title=X&id=5".
             */
            private fun buildJumpUrl(dataBean: UTDModel): String {
                return "app-scheme://nativejump/uptodate?title=${dataBean.title}&id=${dataBean.id}"
            }

        }

        /**
         * Reaches the presenter and fragment fields through its lateinit adapter property instead
         * of the outer scope, so adapter must be assigned before bind or the click runs.
         */
        inner class DocumentViewHolder : RecyclerView.ViewHolder {

            lateinit var adapter: SearchResultAdapter

            protected constructor()
                    : super(null as View) {
            }

            fun bind(position: Int) {
                if (adapter.getFragment().presenter.getItem(position) is SearchDocumentBean.Items) {
                    val dataBean = adapter.getFragment().presenter.getItem(position) as SearchDocumentBean.Items
                    itemView.findViewById<TextView>(R.id.tv_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(dataBean.subject))
                    if (dataBean.description.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tv_tip).gone()
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_tip).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(dataBean.description))
                        itemView.findViewById<TextView>(R.id.tv_tip).visible()
                    }

                    // The download price is formatted into search_document_momey.
                    itemView.findViewById<TextView>(R.id.tv_money).text = itemView.context.getString(R.string.search_document_momey, dataBean.downloadPrice)

                    // Matching is exact and case-sensitive. "pdf" gets the PDF icon, while "PDF"
                    // or a null ext falls to doc_other.
                    when (dataBean.ext) {
                        "doc", "docx" -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_word)
                        }
                        "pdf" -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_pdf)
                        }
                        "rar", "zip" -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_rar)
                        }
                        "xls", "xlsx" -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_excel)
                        }
                        "ppt", "pptx" -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_ppt)
                        }
                        else -> {
                            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.doc_other)
                        }
                    }

                    // Logs a "show_file" pv event and an app_e_file event whose page follows
                    // tabType, then opens DocumentDetailActivity with the id and 1 if the fragment
                    // is still attached.
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            try {
                                PageEvent
                                        .newBuilder("show_file")
                                        .setTp("pv")
                                        .setObjId(dataBean.id.toString() + "")
                                        .setOt(adapter.getFragment().keyWord)
                                        .send()
                                if (adapter.getFragment().tabType == 1) {
                                    PageEvent
                                            .newBuilder("app_e_file", "app_p_search_file")
                                            .setObjId(dataBean.id.toString() + "")
                                            .setExt(mapOf(Pair("keyword", adapter.getFragment().keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                            .send()
                                } else {
                                    PageEvent
                                            .newBuilder("app_e_file", "app_p_search_tab")
                                            .setRm("file")
                                            .setObjId(dataBean.id.toString() + "")
                                            .setExt(mapOf(Pair("keyword", adapter.getFragment().keyWord.orEmpty()), Pair("pos", position), Pair("searchId", SearchActivity.getSearchId())))
                                            .send()
                                }
                            } catch (e: Exception) {
                            }

                            adapter.getFragment().activity?.let {
                                DocumentDetailActivity.launch(it, dataBean.id, 1, adapter.getFragment().keyWord)
                            }
                        }
                    })
                }
            }
        }
    }
}
