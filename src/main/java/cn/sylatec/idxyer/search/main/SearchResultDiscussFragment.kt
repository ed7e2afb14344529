/*
 * Shows post search results for a keyword in a paged list, with a bar of filter buttons for board,
 * post type, time and order. Searches, paging and filter choices go to the SearchPresenter3
 * presenter, and the fragment redraws when the presenter calls back: onDataLoaded or onError after
 * a fresh search, onLoadComplete or onLoadMoreError after paging, and onCategoriesLoaded for the
 * board list. All filter state (board, sectionType, filterType, timeRange, sortType) lives on the
 * presenter. The two popups read that state to mark the current choice and write it back before
 * calling refresh. searchType is 1 or 2: it decides which buttons show and which analytics events
 * fire, and setSortType must be called before onViewCreated for it to shape the setup.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.error.ApiError
import app.util.clearDrawables
import app.util.setRightDrawable
import app.util2.DensityUtils
import cn.sylatec.idxyer.util.DialogUtil as DialogFactory
import app.util2.UrlJumper
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.BbsBoard
import cn.sylatec.idxyer.model.BbsCategory
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.component.ui.NotScrollGridView
import android.app.ProgressDialog as ProgressDialog2
import kotlinx.android.synthetic.main.fragment_search_select_item.view.*
import kotlinx.android.synthetic.main.item_search_select_item.view.*
import kotlinx.android.synthetic.main.search_discuss_layout.*
import search.listener.KeyWordChangeListener

class SearchResultDiscussFragment : BaseBindPresenterFragment<SearchPresenter3>(), SearchView, KeyWordChangeListener {

    /**
     * Current search keyword. search compares incoming keywords against it to skip repeats, and
     * the analytics extras use it with !!, so a null value makes those calls throw.
     */
    private var keyword2: String? = null
    /**
     * Only read by hideLoading, which stops it when it is non-null.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * Read by getTimeRange during onViewCreated, so it must be assigned before then; reading a
     * lateinit property before assignment throws.
     */
    lateinit var mAdapter: SearchDiscussPresenter
    /**
     * Wraps mAdapter to add the paging footer (loading, no more, or error) and to trigger
     * presenter.loadMore.
     */
    private var loadMoreAdapter: LoadMoreWrapper? = null
    /**
     * Board picker popup. resetFilters builds it on first use and reuses it afterwards.
     */
    private var boardPopup: PopupWindow? = null
    /**
     * One popup shared by the post type, time and order buttons; presenter.sectionType decides
     * which choice it marks and edits.
     */
    private var filterPopup: PopupWindow? = null
    private var boardAdapter: BoardExpandableAdapter? = null
    /**
     * Opened by refresh and closed by onDataLoaded or onError.
     */
    private var loadingDialog: ProgressDialog2? = null
    private var filterAdapter: FilterAdapter? = null
    /**
     * True between a sent tab page entry and its matching exit, so onResume/onPause and
     * setUserVisibleHint do not report the same visit twice.
     */
    private var tabTracked = false
    /**
     * Mode flag, default 2. Mode 1 hides the post type button and sends medcase events; mode 2
     * sends tab events and uses tabTracked.
     */
    private var searchType = 2

    companion object FragmentFactory {
        /**
         * Stores the keyword under the "keyword" argument, which onViewCreated reads back; a null
         * keyword is stored as null.
         */
        fun newInstance(keyword: String?): SearchResultDiscussFragment {
            val fragment = SearchResultDiscussFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_discuss_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the list and the button handlers before the first search, so results have an
        // adapter to land in.
        getTimeRange()
        // Throws if the fragment was created without the arguments bundle that newInstance sets.
        keyword2 = arguments!!.getString("keyword")
        // The mode and, for mode 1, a forced filterType of 2 must be on the presenter before the
        // first search reads them.
        presenter.mode = searchType
        if (searchType == 1) {
            presenter.filterType = 2
        }

        presenter.search(keyword2)
    }

    /**
     * Sets up the result list with a load-more wrapper and wires the filter bar. The post type,
     * time and order buttons each highlight themselves, store a section code on the presenter (0
     * post type, 1 time, 2 order), then open the shared popup through isDefaultFilter.
     */
    fun getTimeRange() {
        search_bbs_result_rv.layoutManager = LinearLayoutManagerWrapper(activity)
        loadMoreAdapter = LoadMoreWrapper(activity, mAdapter)
        loadMoreAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            // Asks for the next page with the current keyword; the result comes back through
            // onLoadComplete or onLoadMoreError.
            override fun onLoadMore() {
                presenter.loadMore(keyword2)
            }

            override fun onRetry() {
            }
        })

        // Called after the listener is set and before the wrapper is attached to the list.
        loadMoreAdapter?.init()

        search_bbs_result_rv.adapter = loadMoreAdapter
        search_bbs_board_tv?.setOnClickListener {
            if (searchType == 1) {
                PageEvent.newBuilder("app_e_search_medcase_board", "app_p_search_medcase").send()
            } else {
                PageEvent.newBuilder("app_e_post_filter_board", "app_p_search_tab").setRm("post").send()
            }
            // Does not open the popup itself. The popup opens in onCategoriesLoaded once the
            // presenter has the categories.
            presenter.loadCategories()
        }
        search_bbs_post_type_tv.setOnClickListener {

            PageEvent.newBuilder("app_e_post_filter_post", "app_p_search_tab").setRm("post").send()
            setFilterHighlight(search_bbs_post_type_tv, true)
            presenter.sectionType = 0
            isDefaultFilter()
        }
        search_bbs_order_tv.setOnClickListener {
            PageEvent.newBuilder("app_e_post_filter_rank", "app_p_search_tab").setRm("post").send()
            setFilterHighlight(search_bbs_order_tv, true)
            presenter.sectionType = 2
            isDefaultFilter()
        }
        search_bbs_time_tv.setOnClickListener {
            if (searchType == 1) {
                PageEvent.newBuilder("app_e_search_medcase_time", "app_p_search_medcase").send()
            } else {
                PageEvent.newBuilder("app_e_post_filter_time", "app_p_search_tab").setRm("post").send()
            }
            setFilterHighlight(search_bbs_time_tv, true)
            presenter.sectionType = 1
            isDefaultFilter()
        }
        // Mode 1 has no post type filter, so its button and the divider before it are hidden.
        if (searchType == 1) {
            view_line_1.visibility = View.GONE
            search_bbs_post_type_tv.visibility = View.GONE
        } else {
            view_line_1.visibility = View.VISIBLE
            search_bbs_post_type_tv.visibility = View.VISIBLE
        }
    }

    /**
     * exposePath and s are ignored; going through search applies the duplicate and blank checks.
     */
    override fun onKeyWordChange(keyWord: String, exposePath: String, s: Int) {
        search(keyWord)
    }

    /**
     * Ignores null, blank or unchanged keywords. For example, with keyword2 "abc", a call with
     * "abc" does nothing, while "abd" resets the labels and filters, runs a new search and sends
     * event_search.
     */
    fun search(keyword: String?) {
        if (keyword == null || keyword.isBlank() || keyword == keyword2) {
            return
        }
        keyword2 = keyword
        // Labels and presenter filters are reset before searching, so a new keyword starts from
        // default filters.
        updateLabels()
        presenter.search(keyword2)
        PageEvent.newBuilder("event_search", "app_p_search_medcase")
                .setRm("medcase")
                .setExt(mapOf("searchId" to SearchActivity.getSearchId(), "keyword" to keyword))
                .send()
    }

    /**
     * Restores the default button texts and clears the presenter's filters, but does not search by
     * itself.
     */
    fun updateLabels() {
        search_bbs_board_tv?.setText(R.string.board)
        search_bbs_post_type_tv?.setText(R.string.posts)
        search_bbs_time_tv?.setText(R.string.time)
        search_bbs_order_tv?.setText(R.string.complex_order)
        presenter?.resetFilters()
    }


    /**
     * Called after a fresh search. It closes the dialog that refresh may have opened.
     */
    override fun onDataLoaded() {
        dismissLoadingDialog()
        // Any non-empty result hides the loading view and updates the footer from hasNextPage.
        // Otherwise the empty view shows and the list is told its data changed.
        if (presenter.getItemCount() > 0) {
            hideLoading()
            showResults()
            updateListState()
        } else {
            showEmpty()
            loadMoreAdapter?.notifyDataChanged()
        }
    }

    private fun showResults() {
        constrain_content.visibility = View.VISIBLE
        search_bbs_result_rv.visibility = View.VISIBLE
    }

    /**
     * Keeps the filter bar visible only when a non-default filter is active, so the user can still
     * widen the search; with default filters only the empty message shows.
     */
    private fun showEmpty() {
        ll_loading.visibility = View.VISIBLE
        if (presenter.isDefaultFilter())
            constrain_content.visibility = View.GONE
        else
            constrain_content.visibility = View.VISIBLE
        search_bbs_result_rv.visibility = View.GONE
        iv_loading.setImageResource(R.drawable.empty_search)
        tv_loading.text = "抱歉，没有找到相关内容"
    }

    /**
     * Shows the error state with the same filter bar rule as showEmpty. A null or blank message is
     * replaced by a fixed fallback text.
     */
    private fun loadMore(message: String?) {
        ll_loading.visibility = View.VISIBLE
        if (presenter.isDefaultFilter())
            constrain_content.visibility = View.GONE
        else
            constrain_content.visibility = View.VISIBLE
        search_bbs_result_rv.visibility = View.GONE
        iv_loading.setImageResource(R.drawable.empty_nobody)
        if (message == null || message.isBlank())
            tv_loading.text = "系统繁忙"
        else
            tv_loading.text = message
    }

    /**
     * The footer depends on hasNextPage: a loading footer invites more paging, and a no-more
     * footer ends it.
     */
    private fun updateListState() {
        constrain_content.visibility = View.VISIBLE
        if (presenter.hasNextPage()) {
            loadMoreAdapter?.showLoadingFooter()
        } else {
            loadMoreAdapter?.showNoMoreFooter()
        }
        loadMoreAdapter?.notifyDataChanged()
    }

    private fun hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation!!.stop()
        }
        ll_loading.visibility = View.GONE
    }

    /**
     * A null error gives a null message, which falls back to the default text.
     */
    override fun onError(error: ApiError?) {
        dismissLoadingDialog()
        loadMore(error?.content)
    }

    /**
     * A page was appended, so only the footer and the list need refreshing; the loading and empty
     * views stay as they are.
     */
    override fun onLoadComplete() {
        updateListState()
    }

    /**
     * Marks the footer with an error and keeps the rows already loaded.
     */
    override fun onLoadMoreError(error: ApiError?) {
        loadMoreAdapter?.showLoadError()
    }

    /**
     * Reports which posts a page showed; ids are joined with commas, so [11, 12, 13] becomes
     * "11,12,13". Nothing is sent while keyword2 is null.
     */
    override fun onPostsExposed(page: Int, postIdArray: kotlin.collections.List<Long>) {
        if (keyword2 != null)
            PageEvent.newBuilder("app_e_search_post_list", "app_p_search_tab").setRm("post").setExt(mapOf("keyword" to keyword2!!, "search_id" to SearchActivity.getSearchId(),
                    "page" to page, "post_ids" to TextUtils.join(",", postIdArray))).send()
    }

    override fun onItemSelected(itemData: SearchList.SearchListItem, position: Int) {
        // The catch stops a null keyword2 or any failure in building the event from blocking the
        // jump below.
        try {
            if (searchType == 1) {
                PageEvent.newBuilder("show_medcase").setTp("pv")
                        .setObjId(itemData.id.toString()).setOt(keyword2)
                        .send()
                PageEvent.newBuilder("app_e_post", "app_p_search_medcase")
                        .setObjId(itemData.id.toString())
                        .setExt(mapOf("keyword" to keyword2!!, "pos" to position, "searchId" to SearchActivity.getSearchId()))
                        .send()

            } else {
                PageEvent.newBuilder("app_e_post", "app_p_search_tab").setRm("post")
                        .setObjId(itemData.id.toString())
                        .setExt(mapOf("keyword" to keyword2!!, "pos" to position, "searchId" to SearchActivity.getSearchId(), "strategy" to itemData.strategy))
                        .send()
            }
        } catch (e: Exception) {

        }
        // Opens the item through its scheme URL whatever happened to the analytics.
        UrlJumper.openSchemeUrl(activity, itemData.url)
    }

    /**
     * Toggles the board popup. The first call builds it, attaches the category adapter, and
     * expands every group that exists at that moment.
     */
    private fun resetFilters() {
        if (boardPopup == null) {
            boardPopup = PopupWindow(activity)
            val contentView = LayoutInflater.from(activity).inflate(R.layout.broad_popup_layout, null)

            boardAdapter = BoardExpandableAdapter()
            contentView.findViewById<ExpandableListView>(R.id.bbs_choose_board_expandable_listview).setAdapter(boardAdapter)
            for (i in 0 until boardAdapter!!.groupCount) {
                contentView.findViewById<ExpandableListView>(R.id.bbs_choose_board_expandable_listview).expandGroup(i)
            }

            // The select-all row clears the board filter and reloads only when a board was set;
            // the popup closes either way.
            contentView.findViewById<TextView>(R.id.bbs_choose_board_select_all_tv).setOnClickListener {
                if (presenter.board != null) {
                    presenter.board = null
                    updateBoardText()
                }
                boardPopup?.dismiss()

            }
            boardPopup?.contentView = contentView
            // 设置弹框的背景
            boardPopup?.setBackgroundDrawable(BitmapDrawable())
            // 设置获取焦点，不设置无法点击弹框
            boardPopup?.isFocusable = true
            // 点击window之外的东西可以关闭弹窗
            boardPopup?.isOutsideTouchable = true

        }
        // A tap while the popup is open closes it, so the board button works as a toggle.
        if (boardPopup != null) {
            if (boardPopup!!.isShowing) {
                boardPopup!!.dismiss()

            } else {
                boardPopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
                // The height fills the space below the filter bar. For example, a 1600 px view
                // with a 120 px bar gives 1480. With no view it falls back to -1, the MATCH_PARENT
                // value.
                val height = view?.height?.let {
                    it - constrain_content.height
                } ?: -1
                boardPopup!!.height = height

                boardPopup!!.showAsDropDown(constrain_content, 0, 0)
                // Redraws so newly loaded categories and the current board selection show.
                boardAdapter?.notifyDataSetChanged()
                // The select-all row is purple when no board is chosen and grey otherwise.
                if (presenter.board == null) {
                    boardPopup!!.contentView.findViewById<TextView>(R.id.bbs_choose_board_select_all_tv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_7c5dc7))
                } else {
                    boardPopup!!.contentView.findViewById<TextView>(R.id.bbs_choose_board_select_all_tv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_888888))
                }
                val titleView = search_bbs_board_tv
                if (titleView != null) {
                    setFilterHighlight(titleView, true)
                }
            }
            // Set again on each call; closing the popup by any route turns the board button back
            // to grey.
            boardPopup!!.setOnDismissListener {
                val titleView = search_bbs_board_tv
                if (titleView != null) {
                    setFilterHighlight(titleView, false)
                }
            }
        }
    }

    /**
     * Toggles the shared filter popup for the section stored in presenter.sectionType. It builds
     * the popup on first use and reuses it afterwards.
     */
    private fun isDefaultFilter() {
        if (filterPopup == null) {
            filterPopup = PopupWindow(activity)
            val contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_search_select_item, null)
            contentView.search_select_item_rv.layoutManager = LinearLayoutManager(activity)
            contentView.search_select_item_rv.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, DensityUtils.dpToPx(activity, 16f), 0))
            filterAdapter = FilterAdapter()
            contentView.search_select_item_rv.adapter = filterAdapter

            contentView.findViewById<View>(R.id.search_select_item_outer_view).setOnClickListener {

                filterPopup?.dismiss()
            }

            filterPopup?.isFocusable = true
            // 点击window之外的东西可以关闭弹窗
            filterPopup?.isOutsideTouchable = true
            filterPopup?.contentView = contentView
            filterPopup?.setBackgroundDrawable(BitmapDrawable())

        }

        // Marks the row that matches the presenter field for the current section: filterType,
        // timeRange or sortType.
        if (presenter.sectionType == 0) {
            filterAdapter?.setSelectedIndex(presenter.filterType)

        } else if (presenter.sectionType == 1) {
            filterAdapter?.setSelectedIndex(presenter.timeRange)
        } else if (presenter.sectionType == 2) {
            filterAdapter?.setSelectedIndex(presenter.sortType)
        }

        if (filterPopup != null) {
            if (filterPopup!!.isShowing) {
                filterPopup!!.dismiss()
            } else {
                // Before showing, the numeric section code is replaced by the presenter's named
                // constant for that section.
                if (presenter.sectionType == 0) {
                    presenter.sectionType = SearchPresenter3.SEARCH_TYPE_POST_SECTION
                } else if (presenter.sectionType == 1) {
                    presenter.sectionType = SearchPresenter3.SEARCH_TYPE_TIME_SECTION
                } else if (presenter.sectionType == 2) {
                    presenter.sectionType = SearchPresenter3.SEARCH_TYPE_SORT_SECTION
                }
                filterPopup!!.width = WindowManager.LayoutParams.MATCH_PARENT
                val height = view?.height?.let {
                    it - constrain_content.height
                } ?: -1
                // Same sizing as the board popup: the view height minus the filter bar, or -1 when
                // there is no view.
                filterPopup!!.height = height

                filterPopup!!.showAsDropDown(constrain_content, 0, 0)
                filterAdapter?.notifyDataSetChanged()
            }
            filterPopup!!.setOnDismissListener {
                if (presenter.sectionType == 0) {
                    setFilterHighlight(search_bbs_post_type_tv, false)
                } else {
                    setFilterHighlight(search_bbs_time_tv, false)
                }
            }
        }
    }

    /**
     * Purple marks an open or active button and grey marks an idle one; the popups use the same
     * two colors.
     */
    private fun setFilterHighlight(view: TextView, highlight: Boolean) {
        if (highlight) {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.color_7c5dc7))
        } else {
            view.setTextColor(ContextCompat.getColor(view.context, R.color.color_888888))
        }

    }


    /**
     * The list argument is unused; the board adapter reads categories straight from the presenter.
     */
    override fun onCategoriesLoaded(categories: kotlin.collections.List<BbsCategory>?) {
        resetFilters()
    }

    /**
     * Shows the chosen board's short title, or the default label when there is no board or the
     * title is blank, then reloads in both cases.
     */
    fun updateBoardText() {
        val board = presenter.board
        if (board != null) {
            if (board.shortTitle == null || board.shortTitle.isBlank()) {
                search_bbs_board_tv?.setText(R.string.board)
            } else {
                search_bbs_board_tv?.setText(board.shortTitle)
            }
            refresh()
        } else {
            search_bbs_board_tv?.setText(R.string.board)
            refresh()
        }
    }

    /**
     * Applies the tapped popup row to the presenter field for the current section and shows
     * presenter.labels[selected] on that button. It reloads only if the value changed. The event
     * id is 1-based, so row 0 is sent as "1".
     */
    fun setTimeRange(selected: Int) {
        filterPopup?.dismiss()
        if (presenter.sectionType == 0) {
            search_bbs_post_type_tv.text = presenter.labels[selected]
            if (presenter.filterType != selected) {
                presenter.filterType = selected
                refresh()
            }
            PageEvent.newBuilder("app_e_post_filter_post_item", "app_p_search_tab").setRm("post").setObjId((selected + 1).toString()).send()
        } else if (presenter.sectionType == 1) {
            search_bbs_time_tv.text = presenter.labels[selected]
            if (presenter.timeRange != selected) {
                presenter.timeRange = selected
                refresh()
            }
            PageEvent.newBuilder("app_e_post_filter_time_item", "app_p_search_tab").setRm("post").setObjId((selected + 1).toString()).send()

        } else if (presenter.sectionType == 2) {
            search_bbs_order_tv.text = presenter.labels[selected]
            if (presenter.sortType != selected) {
                presenter.sortType = selected
                refresh()
            }
            PageEvent.newBuilder("app_e_post_filter_rank_item", "app_p_search_tab").setRm("post").setObjId((selected + 1).toString()).send()

        }
    }

    /**
     * Shows the blocking dialog and searches again with the current filters; onDataLoaded or
     * onError closes the dialog.
     */
    private fun refresh() {
        showLoadingDialog()
        presenter.search(keyword2)
    }

    /**
     * Created on first use and reused after that.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(activity)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Lists presenter.labels for the current section. A selectedIndex of -1 means no row is
     * marked.
     */
    private inner class FilterAdapter : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
        private var selectedIndex = -1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_select_item, parent, false)
            return FilterViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return presenter.labels.size
        }

        inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                itemView.item_search_select_item_tv.text = presenter.labels[position]
                // Both branches set color and drawable, because recycled views would otherwise
                // keep another row's check mark.
                if (selectedIndex == position) {
                    itemView.item_search_select_item_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7c5dc7))
                    itemView.item_search_select_item_tv.setRightDrawable(R.drawable.ic_purple_select)
                } else {
                    itemView.item_search_select_item_tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_888888))
                    itemView.item_search_select_item_tv.clearDrawables()
                }
                // Clicking a row applies it through setTimeRange, which also closes the popup.
                itemView.setOnClickListener {
                    setTimeRange(position)
                }
            }

        }

        /**
         * Redraws all rows, since the old and new marked rows can be anywhere in the list.
         */
        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
            notifyDataSetChanged()
        }
    }

    /**
     * Each group is one category from the presenter. Each group has a single child: a grid holding
     * all of that category's boards.
     */
    inner class BoardExpandableAdapter : BaseExpandableListAdapter() {
        override fun getChild(groupPosition: Int, childPosition: Int): Any? {
            return getBoards(groupPosition, childPosition)
        }

        override fun getGroup(groupPosition: Int): Any? {
            return getCategory(groupPosition)
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            // Inflates a fresh view on every call instead of reusing convertView.
            val convertView = LayoutInflater.from(parent.context).inflate(
                    R.layout.bbs_board_list_category_item, parent, false)

            val titleView = convertView.findViewById<TextView>(R.id.category_title)
            val expand = convertView.findViewById<ImageView>(R.id.category_indicate)

            val category = getCategory(groupPosition)
            titleView.text = category?.title

            if (isExpanded) {
                expand.setImageResource(R.drawable.collecticon)
            } else {
                expand.setImageResource(R.drawable.collecticon01)
            }

            return convertView
        }


        /**
         * Uses the category id as the group id, or 0 when there is no category at that position.
         */
        override fun getGroupId(groupPosition: Int): Long {
            if (presenter.getCategory(groupPosition) == null) {
                return 0L
            }
            return presenter.getCategory(groupPosition)!!.id.toLong()
        }

        /**
         * childPosition is ignored because the single child carries the whole board list.
         */
        fun getBoards(groupPosition: Int, childPosition: Int): List<BbsBoard>? {
            val category = getCategory(groupPosition)
            return category?.boards
        }

        fun getCategory(groupPosition: Int): BbsCategory? {
            return presenter.getCategory(groupPosition)
        }

        /**
         * Builds the grid for the group's boards and marks the currently chosen board by its id.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val convertView = LayoutInflater.from(parent.context).inflate(R.layout.bbs_choose_board_grid_view, parent, false)
            convertView.isClickable = false
            val notScrollGridView = convertView.findViewById<View>(R.id.bbs_board_grid_view) as NotScrollGridView
            val category = getCategory(groupPosition)
            val boardGridAdapter = BoardGridAdapter(parent.context,
                    category?.boards)
            val board = presenter.board
            if (board != null) {
                boardGridAdapter.setSelectedBoardId(board.id)
            }
            notScrollGridView.adapter = boardGridAdapter

            // Changes the filter and reloads only for a different board; the popup closes either
            // way. The cast expects the grid's items to be BbsBoard.
            notScrollGridView.setOnItemClickListener { parent, _, position, _ ->
                val item = parent.adapter.getItem(position) as BbsBoard
                if (item != presenter.board) {
                    presenter.board = item
                    updateBoardText()
                }
                boardPopup?.dismiss()
            }

            return convertView
        }

        /**
         * The id comes from the hash code of the category's board list, or 0 when there is no
         * category.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            if (presenter.getCategory(groupPosition) == null) {
                return 0L
            }
            return presenter.getCategory(groupPosition)!!.boards.hashCode().toLong()
        }

        override fun getGroupCount(): Int {
            return presenter.getCategoryCount()
        }

        /**
         * Matches getChildView: one grid child per category.
         */
        override fun getChildrenCount(groupPosition: Int): Int {
            return 1
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    /**
     * Stores the mode that onViewCreated, the click handlers and the lifecycle tracking read.
     */
    fun setSortType(sortType: Int) {
        searchType = sortType
    }

    /**
     * Mode 1 sends the medcase page entry directly. Mode 2 goes through the tabTracked check so
     * entries are not repeated.
     */
    override fun onResume() {
        super.onResume()
        if (searchType == 1) {
            PageEvent.newBuilder("app_p_search_medcase")
                    .sendPageEntry()
        } else {
            getTimeRangeDays()
        }
    }

    override fun onPause() {
        super.onPause()
        if (searchType == 1) {
            PageEvent.newBuilder("app_p_search_medcase")
                    .sendPageExit()
        } else {
            trackTabExit()
        }
    }


    /**
     * Visibility changes count as entering or leaving the tab, in addition to onResume and
     * onPause.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getTimeRangeDays()
        } else {
            trackTabExit()
        }
    }

    /**
     * Sends the tab entry only in mode 2, when the fragment is visible and no entry is pending. If
     * keyword2 is null, the !! throws and the flag stays false, so a later call tries again.
     */
    private fun getTimeRangeDays() {
        if (!tabTracked && searchType == 2 && userVisibleHint) {
            try {
                PageEvent.newBuilder("app_p_search_tab")
                        .setExt(mapOf("keyword" to keyword2!!, "tab" to "post"))
                        .sendPageEntry()
                tabTracked = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends an exit only after a tracked entry, then clears the flag so the next visible period
     * can report a new entry.
     */
    private fun trackTabExit() {
        if (tabTracked && searchType == 2) {
            try {
                PageEvent.newBuilder("app_p_search_tab")
                        .setExt(mapOf("keyword" to keyword2!!, "tab" to "post"))
                        .sendPageExit()
                tabTracked = false
            } catch (e: Exception) {
            }
        }
    }
}
