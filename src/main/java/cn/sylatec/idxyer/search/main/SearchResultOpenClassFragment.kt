/*
 * Shows open-class search results for a keyword or, when the keyword is empty, a default panel of
 * hot words and search history. Arguments from newInstance are copied into the presenter in
 * onViewCreated, which then picks the default or result view and starts loading. Later keywords
 * arrive through onKeyWordChange and search. A filter popup edits the presenter's categoryIndex,
 * priceIndex and sortIndex, and a choice that changes an index reloads the first page behind a
 * progress dialog. Presenter callbacks switch between the result list, the empty/loading panel and
 * the default panel, while page entry and exit events are paired through isTracked.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.widget.GridSpacingItemDecoration2
import android.app.ProgressDialog as ProgressDialog2
import app.error.ApiError
import app.util.gone
import app.util.setRightDrawable
import app.util.visible
import kotlinx.android.synthetic.main.fragment_search_select_item.view.*
import kotlinx.android.synthetic.main.item_search_select_item.view.*
import kotlinx.android.synthetic.main.search_openclass_layout.*
import search.listener.KeyWordChangeListener
import app.util2.DensityUtils
import cn.sylatec.idxyer.util.DialogUtil as DialogFactory
import app.util2.KeyboardUtil
import app.util2.UrlJumper
import app.util2.UrlMatcher
import kotlin.math.min

class SearchResultOpenClassFragment : BaseBindPresenterFragment<SearchResultPresenter>(), SearchCourseView, KeyWordChangeListener {

    private var loadingAnimation: AnimationDrawable? = null

    companion object {

        /**
         * Packs the search inputs into the fragment arguments under the keys that onViewCreated
         * reads back. exposePath and statPos default to empty and 0, and those values end up in
         * the presenter's sourceTag and loadedCount.
         */
        fun newInstance(keyWord: String?, searchId: String, from: Int, exposePath: String = "", statPos: Int = 0) =
                SearchResultOpenClassFragment().apply {
                    arguments = Bundle().apply {
                        putString("key_word", keyWord)
                        putString("search_id", searchId)
                        putInt("from_type", from)
                        putString("expose_path", exposePath)
                        putInt("stat_pos", statPos)
                    }
                }
    }

    /**
     * Built on the first showFilterPopup call and reused for both the price and the sort category.
     * Its list is refilled from presenter.filterOptions each time it is shown.
     */
    private var filterPopup: PopupWindow? = null

    /**
     * Wraps mAdapter with a footer that asks the presenter for the next page. The footer's state
     * is set by updateLoadMore and showEmptyState.
     */
    private var loadMoreHelper: LoadMoreWrapper? = null

    /**
     * Created on the first refreshResults call and reused afterwards. hideLoading dismisses it
     * when a result or error callback arrives.
     */
    private var loadingDialog: ProgressDialog2? = null

    private var sortOptionAdapter: SortOptionAdapter? = null

    /**
     * True between a sent page-entry event and its matching exit event, so onResume and
     * setUserVisibleHint(true) together send only one entry.
     */
    private var isTracked = false

    /**
     * The history words currently shown, at most 15. The layout listener indexes into this list
     * when it reports exposures.
     */
    private var historyWords = emptyList<String>()

    /**
     * Being lateinit, this must be assigned before onViewCreated, because initViews reads it at
     * once to build the load-more wrapper.
     */
    lateinit var mAdapter: SearchOpenClassAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_openclass_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Arguments go into the presenter before any load, so loadCourses and the tracking calls
        // see the keyword, search id and page type. A missing key falls back to an empty string or
        // 0.
        arguments?.let { arguments ->
            presenter?.let { presenter ->
                presenter.keyword = arguments.getString("key_word", "")
                presenter.subject = arguments.getString("search_id", "")
                presenter.currentPage = arguments.getInt("from_type")
                presenter.sourceTag = arguments.getString("expose_path", "")
                presenter.loadedCount = arguments.getInt("stat_pos")
                // currentPage 1 maps to the timeline category and every other value to openclass.
                // openCourse later turns timeline into location 20 and anything else into 21.
                presenter.courseCategory = if (presenter.currentPage == 1) "timeline" else "openclass"
                // An empty keyword shows hot words and history instead of results. Otherwise the
                // first page is requested with loadFresh = true.
                if (TextUtils.isEmpty(presenter.keyword)) {
                    showDefaultView()
                    presenter.loadHotWords()
                    presenter.loadKeywords()
                } else {
                    showResultView()
                    presenter.loadCourses(loadFresh = true)
                }
            }
        }
    }

    fun initViews() {
        search_hot_word_tv.text = getString(R.string.search_hot_word)
        open_class_result_rv.layoutManager = LinearLayoutManagerWrapper(activity)
        // The wrapper, not mAdapter, becomes the RecyclerView's adapter.
        loadMoreHelper = LoadMoreWrapper(activity, mAdapter)
        loadMoreHelper?.setLoadMoreListener(object : LoadMoreWrapper.SimpleLoadMoreListener {
            // Each footer trigger passes loadFresh = false, so the presenter's paging state is
            // kept and the following page is requested.
            override fun onLoadMore() {
                presenter?.loadCourses(loadFresh = false)
            }

            override fun onRetry() {
            }
        })
        loadMoreHelper?.enable()
        open_class_result_rv.adapter = loadMoreHelper
        // Each tab sets categoryIndex before calling showFilterPopup, which reads it for the
        // option list, the highlighted row and the dismiss handling.
        search_sort_price_tv.setOnClickListener {
            //筛选分类-价格
            PageEvent.newBuilder("app_e_openclass_filter_price", "app_p_search_tab").setRm("openclass").send()
            setSortViewSelected(search_sort_price_tv, true)
            presenter.categoryIndex = 0
            showFilterPopup()
        }
        search_sort_type_tv.setOnClickListener {
            //筛选分类-排序
            PageEvent.newBuilder("app_e_openclass_filter_rank", "app_p_search_tab").setRm("openclass").send()
            setSortViewSelected(search_sort_type_tv, true)
            presenter.categoryIndex = 1
            showFilterPopup()
        }
        // Expanding lifts the history layout's line limit and registers the layout listener again,
        // so exposures are reported for all words displayed after the next layout pass. The expand
        // button then hides itself.
        search_history_words_expand_iv.setOnClickListener {
            KeyboardUtil.hideKeyboard(activity)
            search_history_words_fl?.setMaxLines(Int.MAX_VALUE)
            search_history_words_fl?.viewTreeObserver?.addOnGlobalLayoutListener(historyLayoutListener)
            it.visibility = View.GONE
        }
        search_history_word_clear.setOnClickListener {
            presenter.clearHistory()
        }
    }

    private fun showFilterPopup() {
        // The first call builds the popup: a divider-separated list inside a view whose outer area
        // dismisses on tap. A focusable, outside-touchable popup with a background drawable closes
        // on touches outside it.
        if (filterPopup == null) {
            filterPopup = PopupWindow(activity)
            val content = LayoutInflater.from(activity).inflate(R.layout.fragment_search_select_item, null)
            content.search_select_item_rv.layoutManager = LinearLayoutManagerWrapper(activity)
            content.search_select_item_rv.addItemDecoration(DividerItemDecoration(activity, 1, DensityUtils.dp2px(activity, 16f), 0))
            sortOptionAdapter = SortOptionAdapter()
            content.search_select_item_rv.adapter = sortOptionAdapter
            content.search_select_item_outer_view.setOnClickListener {
                filterPopup?.dismiss()
            }
            filterPopup?.isFocusable = true
            filterPopup?.isOutsideTouchable = true
            filterPopup?.contentView = content
            filterPopup?.setBackgroundDrawable(BitmapDrawable())
        }
        // The highlighted row is taken from the index of the category the caller just set (0
        // price, 1 sort); the options shown are picked for that category below.
        if (presenter.categoryIndex == 0) {
            sortOptionAdapter?.setSelectedIndex(presenter.priceIndex)
        } else {
            sortOptionAdapter?.setSelectedIndex(presenter.sortIndex)
        }
        // Tapping a tab while the popup is up closes it instead of refreshing it.
        filterPopup?.apply {
            if (this.isShowing) {
                this@apply.dismiss()
            } else {
                // The price category gets getDefaultFilterLabels. For sort, priceIndex 2 selects
                // getSortLabels and any other value selects getSortLabelsWithSales.
                // onSortOptionSelected remaps row 1 for the priceIndex 2 case.
                if (presenter.categoryIndex == 0) {
                    presenter.setCourseFilterOptions(SearchResultPresenter.getDefaultFilterLabels())
                } else {
                    if (presenter.priceIndex == 2) {
                        presenter.setCourseFilterOptions(SearchResultPresenter.getSortLabels())
                    } else {
                        presenter.setCourseFilterOptions(SearchResultPresenter.getSortLabelsWithSales())
                    }
                }

                this@apply.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Height fills the fragment's view below the filter bar: a 1600px view under a
                // 120px bar gives 1480px. With no view it falls back to -1, which is MATCH_PARENT.
                this@apply.height = view?.height?.minus(open_class_filter_cl.height) ?: -1
                this@apply.showAsDropDown(open_class_filter_cl, 0, 0)
                // The option list was just swapped through the presenter, so the rows are rebound
                // after showing.
                sortOptionAdapter?.notifyDataSetChanged()
            }
            // Set again on every call. On dismiss it sends the event for the category still held
            // in categoryIndex and restores that tab's normal arrow and grey colour.
            this@apply.setOnDismissListener {
                if (presenter.categoryIndex == 0) {
                    PageEvent.newBuilder("app_e_openclass_filter_price", "app_p_openclass_search_result").send()
                    setSortViewSelected(search_sort_price_tv, false)
                } else {
                    PageEvent.newBuilder("app_e_openclass_filter_rank", "app_p_openclass_search_result").send()
                    setSortViewSelected(search_sort_type_tv, false)
                }
            }
        }
    }

    /**
     * A selected tab gets the up arrow and the 7c5dc7 colour; an unselected one gets the plain
     * arrow and 888888.
     */
    private fun setSortViewSelected(view: TextView?, isSelect: Boolean) {
        if (isSelect) {
            view?.setRightDrawable(R.drawable.nav_sel_up)
            view?.setTextColor(ContextCompat.getColor(view.context, R.color.color_7c5dc7))
        } else {
            view?.setRightDrawable(R.drawable.nav_sel)
            view?.setTextColor(ContextCompat.getColor(view.context, R.color.color_888888))
        }
    }

    /**
     * Sends the click event with the list position, then opens the course by scheme URL. A blank
     * courseUrl is replaced by one built from courseId and courseType.
     */
    override fun openCourse(itemData: SearchCourseList, pos: Int) {
        presenter?.let {
            val tag = if (it.currentPage == 3) "app_p_search_openclass" else "app_p_search_tab"
            PageEvent.newBuilder("app_e_openclass", tag)
                    .setObjId(itemData.courseId.toString())
                    .setRm("openclass")
                    .setExt(mapOf("keyword" to it.keyword, "pos" to pos, "searchId" to it.subject, "classType" to itemData.courseType))
                    .send()
            val courseUrl = if (!itemData.courseUrl.isBlank()) itemData.courseUrl else UrlMatcher.buildContentUrl(itemData.courseId, itemData.courseType)
            val exposePathTag = "${it.sourceTag},${if (it.currentPage == 2) "列表页" else "学术圈搜索-公开课tab"}"
            // For keyword x, the timeline category and loadedCount 4, the query reads
            // ?keyword=x&location=20&path=<sourceTag,label>&pos=4. The pos value comes from
            // loadedCount, not the clicked position.
            val url = "$courseUrl?keyword=${it.keyword}&location=${if (it.courseCategory == "timeline") 20 else 21}&path=${exposePathTag}&pos=${it.loadedCount}"
            UrlJumper.openSchemeUrl(context, url)
        }
    }

    /**
     * Called from a popup row with its position in presenter.filterOptions. The tab label is
     * updated even when the same option is picked again. Only a changed index sends the completion
     * event and reloads.
     */
    fun onSortOptionSelected(index: Int) {
        filterPopup?.dismiss()
        if (presenter.categoryIndex == 0) {
            search_sort_price_tv.text = presenter.filterOptions[index]
            if (presenter.priceIndex != index) {
                PageEvent.newBuilder("app_e_openclass_filter_price_complete", "app_p_openclass_search_result").send()
                // A new price choice resets sortIndex to 0 and the sort tab's label, because the
                // sort option list depends on priceIndex.
                presenter.priceIndex = index
                presenter.sortIndex = 0
                search_sort_type_tv.setText(R.string.sort)
                refreshResults()
            }
        } else {
            search_sort_type_tv.text = presenter.filterOptions[index]
            if (presenter.sortIndex != index) {
                PageEvent.newBuilder("app_e_openclass_filter_rank_complete", "app_p_openclass_search_result").send()
                // With priceIndex 2, row 1 is stored as sortIndex 2 and every other row is stored
                // as is. Picking row 1 stores 2; picking row 0 stores 0.
                if (presenter.priceIndex == 2) {
                    if (index == 1) {
                        presenter.sortIndex = 2
                    } else {
                        presenter.sortIndex = index
                    }
                } else {
                    presenter.sortIndex = index
                }
                refreshResults()
            }
        }
    }

    /**
     * Shows the blocking dialog before requesting page one. showLoading or showError dismisses it.
     */
    private fun refreshResults() {
        showLoading2()
        presenter?.loadCourses(loadFresh = true)
    }

    private fun showLoading2() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(activity)
        }
        loadingDialog?.show()
    }

    private fun hideLoading() {
        loadingDialog?.apply {
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }


    /**
     * Blank keywords and a repeat of the current keyword are ignored. Otherwise the presenter gets
     * the new keyword, source tag and position, the labels and paging are reset, and the first
     * page loads. currentPage 3 also sends a search event.
     */
    fun search(keyWord: String, exposePath: String = "", statPos: Int = 0) {
        presenter?.run {
            if (!keyWord.isBlank() && keyWord != presenter.keyword) {
                presenter.keyword = keyWord
                presenter.sourceTag = exposePath
                presenter.loadedCount = statPos
                resetSortLabels()
                presenter.loadCourses(loadFresh = true)
                if (presenter.currentPage == 3) {
                    PageEvent.newBuilder("event_search", "app_p_search_openclass").setRm("openclass").setExt(mapOf("searchId" to SearchActivity.getSearchId(), "keyword" to keyWord)).send()
                }
            }
        }
    }

    /**
     * Paging is reset even when the fragment is not added and the labels are left untouched.
     */
    fun resetSortLabels() {
        // 回调可能出现在界面创建之前或者是销毁之后
        if (isAdded) {
            search_sort_price_tv?.setText(R.string.price)
            search_sort_type_tv?.setText(R.string.sort)
        }
        presenter?.resetPaging()
    }

    override fun onKeyWordChange(keyWord: String, exposePath: String, statPos: Int) {
        search(keyWord, exposePath, statPos)
    }

    /**
     * Used both for an empty result and from showLoading when courseCount is 0. It hides the
     * default and result panels and reuses the loading panel for the empty image and message.
     */
    override fun showEmpty() {
        visible(ll_open_class_loading)
        gone(open_class_default_layout)
        gone(open_class_result_group)
        iv_open_class_loading.setImageResource(R.drawable.empty_search)
        tv_open_class_loading.text = "抱歉，没有找到相关内容"
    }

    /**
     * Dismisses the dialog, then lets showEmptyState choose between a full-panel message and a
     * footer error.
     */
    override fun showError(error: ApiError?) {
        hideLoading()
        showEmptyState(error?.content)
    }

    /**
     * Handles a finished load. With courseCount above 0 it shows the list and updates the footer;
     * otherwise it shows the empty panel. The jump to the top happens only while
     * presenter.isLoading is true.
     */
    override fun showLoading() {
        hideLoading()
        if (presenter.courseCount > 0) {
            hideLoadingView()
            showResultView()
            updateLoadMore()
        } else {
            showEmpty()
        }
        if (presenter.isLoading) {
            open_class_result_rv.scrollToPosition(0)
        }
    }

    /**
     * A null or empty businessWords hides the whole hot-word section and returns early, even if
     * hotWords has entries. Otherwise the first business word becomes the guide text, so the
     * activity must be a SearchActivity. Up to six non-null hot words are laid out in a two-column
     * grid.
     */
    override fun showKeyWords(searchKeyWords: SearchKeyWords) {
        activity?.let { activity ->
            if (searchKeyWords.businessWords.isNullOrEmpty()) {
                search_hot_group.visibility = View.GONE
                return
            }
            val hintWord = searchKeyWords.businessWords?.get(0)?.name
            hintWord?.let {
                (activity as SearchActivity).setGuideWords(it)
            }
            search_hot_group.visibility = View.VISIBLE
            val hotWords = ArrayList<String>()
            searchKeyWords.hotWords?.filterNot { item -> item.name == null }?.let { items ->
                items.forEach { item ->
                    item.name?.let { hotWords.add(it) }
                }
            }
            search_hot_words_rv.apply {
                layoutManager = GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false)
                adapter = HotWordAdapter(activity, hotWords.take(6), presenter.currentPage).apply {
                    openClassMode = true
                }
                addItemDecoration(GridSpacingItemDecoration2(DensityUtils.dp2px(activity, 16f), DensityUtils.dp2px(activity, 16f)).apply {
                    this.setIncludeEdge(false, false)
                })
            }
        }
    }

    /**
     * Rebuilds the history chips from scratch. The expand button appears only with more than three
     * words, at most 15 chips are added, and the listener sends exposures once the chips are laid
     * out.
     */
    override fun showHistory(searchWords: List<String>) {
        activity?.let { activity ->
            search_history_words_fl.removeAllViews()
            if (searchWords.isEmpty()) {
                search_history_group.visibility = View.GONE
                search_history_words_expand_iv.visibility = View.GONE
            } else {
                search_history_group.visibility = View.VISIBLE
                if (searchWords.size > 3) {
                    search_history_words_expand_iv.visibility = View.VISIBLE
                } else {
                    search_history_words_expand_iv.visibility = View.GONE
                }
                historyWords = searchWords.take(15)
                for ((index, item) in historyWords.withIndex()) {
                    search_history_words_fl?.addView(createHistoryWordView(activity, item, index))
                }
                search_history_words_fl?.viewTreeObserver?.addOnGlobalLayoutListener(historyLayoutListener)
            }
        }
    }

    /**
     * Clears the history section and its chips. historyWords keeps its last value.
     */
    override fun hideEmpty() {
        search_history_group.visibility = View.GONE
        search_history_words_expand_iv.visibility = View.GONE
        search_history_words_fl.removeAllViews()
    }

    private fun showResultView() {
        visible(open_class_result_group)
        gone(open_class_default_layout)
    }

    private fun showDefaultView() {
        gone(open_class_result_group)
        visible(open_class_default_layout)
    }

    /**
     * pageNum 1 means the first page failed, so the whole panel shows a message: a blank error
     * gives the empty_nobody image and any error text gives the empty_search image. Later pages
     * keep the list and mark the footer as failed.
     */
    private fun showEmptyState(error: String?) {
        val pageBean = presenter.pageBean
        if (pageBean.pageNum == 1) {
            visible(ll_open_class_loading)
            gone(open_class_result_group)
            if (error.isNullOrBlank()) {
                iv_open_class_loading.setImageResource(R.drawable.empty_nobody)
                tv_open_class_loading.text = "系统繁忙"
            } else {
                iv_open_class_loading.setImageResource(R.drawable.empty_search)
                tv_open_class_loading.text = "抱歉，没有找到相关内容"
            }
        } else {
            loadMoreHelper?.showLoadError()
        }
    }

    /**
     * With more pages the footer stays in its loading state so it can trigger the next load;
     * otherwise it shows the end marker.
     */
    private fun updateLoadMore() {
        if (presenter.pageBean.hasMore()) {
            loadMoreHelper?.showLoading()
        } else {
            loadMoreHelper?.showNoMore()
        }
        loadMoreHelper?.notifyDataChanged()
    }

    private fun hideLoadingView() {
        loadingAnimation?.stop()
        gone(ll_open_class_loading)
    }

    override fun onResume() {
        super.onResume()
        // Both this call and a visible hint reach trackPageShow. isTracked together with the
        // userVisibleHint check keeps it to one entry per visible period.
        trackPageShow()
    }

    override fun onPause() {
        super.onPause()
        trackPageHide()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Becoming visible also rebinds the wrapped list.
            loadMoreHelper?.notifyDataChanged()
            trackPageShow()
        } else {
            trackPageHide()
        }
    }

    /**
     * Sends an entry only when not yet tracked and currently visible. currentPage 1 reports the
     * search tab with its keyword; any other value reports the result page. A thrown exception
     * leaves isTracked false, so the next call tries again.
     */
    private fun trackPageShow() {
        if (!isTracked && userVisibleHint) {
            try {
                when (presenter?.currentPage) {
                    1 -> PageEvent.newBuilder("app_p_search_tab").setExt(mapOf("keyword" to presenter?.keyword.toString(), "tab" to "openclass")).sendPageEntry()
                    else -> PageEvent.newBuilder("app_p_openclass_search_result").sendPageEntry()
                }
                isTracked = true
            } catch (e: Exception) {
                // 埋点异常忽略
            }
        }
    }

    /**
     * Sends an exit only after an entry was recorded. isTracked is cleared only when the send does
     * not throw.
     */
    private fun trackPageHide() {
        if (isTracked) {
            try {
                when (presenter?.currentPage) {
                    1 -> PageEvent.newBuilder("app_p_search_tab").setExt(mapOf("keyword" to presenter?.keyword.toString(), "tab" to "openclass")).sendPageExit()
                    else -> PageEvent.newBuilder("app_p_openclass_search_result").sendPageExit()
                }
                isTracked = false
            } catch (e: Exception) {
                // 埋点异常忽略
            }
        }
    }

    /**
     * Builds one single-line, ellipsized chip, 30dp high with 12dp side padding. A tap sends the
     * history event and passes the word, type 3 and its index to fillKeyword, so the context must
     * be a SearchActivity.
     */
    private fun createHistoryWordView(context: Context, hotWord: String, index: Int): TextView {
        val tv = TextView(context)
        tv.text = hotWord
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 30f))
        tv.setPadding(DensityUtils.dp2px(context, 12f), 0, DensityUtils.dp2px(context, 12f), 0)
        tv.maxLines = 1
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.background = ContextCompat.getDrawable(context, R.drawable.bg_f7f7f7_15)
        tv.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tv.setOnClickListener {
            PageEvent.newBuilder("app_e_search_hisword", "app_p_search_home").setExt(mapOf("keyword" to hotWord)).send()
            (context as SearchActivity).fillKeyword(hotWord, 3, index)
        }
        return tv
    }

    /**
     * Removes itself first, so each registration fires once. It reports the first
     * min(displayCount, historyWords.size) words: 15 words with 6 displayed give positions 0 to 5,
     * and a null layout gives an empty range. The path label depends on whether currentPage is 2.
     */
    private val historyLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            search_history_words_fl?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            (0..min(search_history_words_fl?.displayCount
                    ?: 0, historyWords.size) - 1).forEach {
                PageEvent.newBuilder("app_e_openclass_expose_path", "").setExt(mapOf(
                        "path" to (if (presenter?.currentPage == 2) "首页-搜索框,公开课搜索页-历史搜索" else "大首页-搜索框,学术圈搜索页-历史搜索"),
                        "keyword" to historyWords[it],
                        "pos" to it
                )).send()
            }
        }
    }

    /**
     * Lists presenter.filterOptions for the open popup. selectedIndex is -1 until set, and each
     * set rebinds every row.
     */
    private inner class SortOptionAdapter : RecyclerView.Adapter<SortOptionAdapter.SortOptionViewHolder>() {

        private var selectedIndex = -1

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortOptionViewHolder {
            return SortOptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_select_item, parent, false))
        }

        override fun onBindViewHolder(holder: SortOptionViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount() = presenter.filterOptions.size

        inner class SortOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                itemView.item_search_select_item_tv.text = presenter.filterOptions[position]
                // A row is highlighted when it is the selected index or when its text equals the
                // sort tab's current label, in either category.
                if (selectedIndex == position) {
                    itemView.item_search_select_item_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                } else if (search_sort_type_tv.text == itemView.item_search_select_item_tv.text) {
                    itemView.item_search_select_item_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                } else {
                    itemView.item_search_select_item_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_888888))
                }
                // The click forwards the bound position, which indexes the same filterOptions list
                // the row displays.
                itemView.setOnClickListener {
                    onSortOptionSelected(position)
                }
            }
        }
    }

    /**
     * True only while the fragment's user-visible hint is set.
     */
    override fun hasMore2(): Boolean {
        return userVisibleHint
    }
}
