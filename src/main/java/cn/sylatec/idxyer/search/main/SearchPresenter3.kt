/*
 * Runs paged post searches with optional board, post type, time range and sort filters, and keeps
 * the results and the forum categories for the view to read by position. search starts again at
 * page 1 and replaces searchItems, while loadMore appends the next page. Both go through
 * requestSearch, which updates pageBean from the reply and fills in missing item URLs. sectionType
 * picks which label array the filter menu shows, and resetFilters and isDefaultFilter both depend
 * on mode.
 */
package cn.sylatec.idxyer.search.main

import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.BbsBoard
import cn.sylatec.idxyer.model.BbsCategory
import cn.sylatec.idxyer.model.SearchList
import app.error.ApiError
import presenter.BasePresenter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.data2.SearchDataManager
import app.subscriber.ErrorSubscriber

class SearchPresenter3(private val searchDataManager: SearchDataManager) : BasePresenter<SearchView>() {

    /** 是否限定某一个版块 */
    var board: BbsBoard? = null

    /** 一级分类ID：当前打开的筛选器，筛选器标签随之切换 */
    var sectionType = 0
        set(value) {
            // Setting sectionType replaces labels at once: 1 gives TIME_LABELS, 2 gives
            // SORT_LABELS, and 0 or any other value gives POST_TYPE_LABELS.
            field = value
            labels = when (value) {
                SEARCH_TYPE_TIME_SECTION -> TIME_LABELS
                SEARCH_TYPE_SORT_SECTION -> SORT_LABELS
                else -> POST_TYPE_LABELS
            }
        }
    /** 帖子类型筛选器 */
    var filterType = 0
    /** 发帖时间筛选器 */
    var timeRange = 0
    /** 排序方式 */
    var sortType = 0

    private var keyword: String? = null
    /**
     * Filled by loadCategories and then served from memory; this class never clears it.
     */
    private val categories = ArrayList<BbsCategory>()
    private val searchItems = ArrayList<SearchList.SearchListItem>()

    /**
     * 筛选器标签名
     */
    var labels = POST_TYPE_LABELS;

    /**
     * 内容分发的模式，为 1 时帖子类型筛选器的默认值是 2，否则是 0
     */
    var mode = 2

    /**
     * Replaced by the server's page data whenever a reply has both items and page data, so current
     * and isLastPage follow the server.
     */
    private var pageBean: PageBean = PageBean()

    init {
        // Requests ask for 10 posts per page until a reply replaces pageBean with its own values.
        pageBean.size = 10
    }


    /**
     * The map returns null when a reply has no items, so callers treat null and empty alike;
     * pageBean stays unchanged on an empty reply.
     */
    private fun requestSearch(keyword: String): Observable<MutableList<SearchList.SearchListItem>?> {
        // All filters are read at call time; a null board is sent as id 0, and the time filter is
        // sent in days.
        return searchDataManager.getSearchPosts(keyword, pageBean.current, pageBean.size,
                getTimeRangeDays(), board?.id ?: 0, filterType, sortType)
                .map { it ->
                    if (it.items != null && it.items.size > 0) {
                        if (it.pageBean != null) {
                            pageBean = it.pageBean
                        }
                        for (i in 0 until it.items.size) {
                            val item = it.items[i]
                            if (item != null) {
                                // Items without a link get a threads deep link built from their
                                // id, so every non-null item that is returned has a url.
                                if (item.url == null || item.url.isBlank()) {
                                    item.url = "exampleapp://threads?threadId=${item.id}"
                                }
                            }
                        }
                        return@map it.items;
                    }
                    return@map null;
                }
    }

    fun search(keyword: String?) {
        // Blank keywords are ignored, so the current results and page stay as they are.
        if (keyword == null || keyword.isBlank()) {
            return
        }
        this.keyword = keyword
        pageBean.current = 1

        requestSearch(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<MutableList<SearchList.SearchListItem>?>(this) {

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view2?.onError(pRestError)
                        return true
                    }

                    override fun onNext(t: MutableList<SearchList.SearchListItem>?) {
                        super.onNext(t)
                        // Results are stored only while a view is attached; with no view the reply
                        // is dropped and searchItems keeps the old list.
                        view2?.let {
                            searchItems.clear()
                            if (t != null && t.isNotEmpty()) {
                                searchItems += t
                                // Only the first ten ids are reported as exposed, tagged as page
                                // 1; with 15 results, only the first ten ids are sent.
                                val ids = t.map { item -> item.id }
                                if (ids.size > 10) {
                                    it.onPostsExposed(1, ids.subList(0, 10))
                                } else {
                                    it.onPostsExposed(1, ids)
                                }
                            }
                            // Called even for an empty result, after the list was cleared.
                            it.onDataLoaded()
                        }
                    }
                })
    }

    /**
     * Reads isLastPage from the latest pageBean, which only a reply with items can replace.
     */
    fun hasNextPage(): Boolean {
        return !pageBean.isLastPage
    }

    fun getItemCount(): Int {
        return searchItems.size
    }


    /**
     * Returns null rather than throwing for any index outside 0 until the size.
     */
    fun getItem2(position: Int): SearchList.SearchListItem? {
        val itemCount = searchItems.size
        if (position < 0 || itemCount <= position) {
            return null
        }
        return searchItems[position]
    }

    fun onItemSelected(itemData: SearchList.SearchListItem, position: Int) {
        view2?.onItemSelected(itemData, position)
    }


    /**
     * Takes its own keyword instead of the one stored by search, so the caller must pass the same
     * keyword to continue that search.
     */
    fun loadMore(keyword: String?) {
        if (keyword == null || keyword.isBlank()) {
            return
        }
        pageBean.nextPage
        requestSearch(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<MutableList<SearchList.SearchListItem>?>(this) {

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view2?.onLoadMoreError(pRestError)
                        return true
                    }

                    override fun onNext(t: MutableList<SearchList.SearchListItem>?) {
                        super.onNext(t)
                        view2?.let {
                            if (t != null && t.isNotEmpty()) {
                                // Appends without clearing; the exposure is tagged with
                                // pageBean.current, which the reply's page data has replaced when
                                // the server sent it.
                                searchItems += t
                                val ids = t.map { item -> item.id }
                                if (ids.size > 10) {
                                    it.onPostsExposed(pageBean.current, ids.subList(0, 10))
                                } else {
                                    it.onPostsExposed(pageBean.current, ids)
                                }
                            }
                            it.onLoadComplete()
                        }
                    }
                })
    }

    fun loadCategories() {
        // Cached categories are returned without a request; an empty or failed first load leaves
        // the cache empty, so the next call asks again.
        if (categories.isNotEmpty()) {
            view2?.onCategoriesLoaded(categories)
            return
        }

        // Unlike the search calls, this request sets subscribeOn(Schedulers.io()) itself.
        searchDataManager.getBbsCategories(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<MutableList<BbsCategory>?>(this) {

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }

                    override fun onNext(t: MutableList<BbsCategory>?) {
                        super.onNext(t)
                        if (t != null && t.isNotEmpty()) {
                            categories += t
                            view2?.onCategoriesLoaded(categories)
                        }
                    }
                })
    }

    fun getCategory(position: Int): BbsCategory? {
        val itemCount = categories.size
        if (position < 0 || itemCount <= position) {
            return null
        }
        return categories[position]
    }

    fun getCategoryCount(): Int {
        return categories.size;
    }


    /** 把发帖时间筛选器的下标换算成天数，0 表示不限时间 */
    private fun getTimeRangeDays(): Int {
        // Maps an index of TIME_LABELS to days; for example, index 4 gives 30 * 3 = 90, and any
        // index outside 1..5 gives 0.
        when (timeRange) {
            1 -> return 1

            2 -> return 7

            3 -> return 30

            4 -> return 30 * 3

            5 -> return 365

            else -> return 0
        }
    }

    fun resetFilters() {
        // Leaves board and sortType as they are, so isDefaultFilter can still return false after a
        // reset while a board is set.
        filterType = if (mode == 1) {
            2
        } else {
            0
        }
        timeRange = 0
    }

    /**
     * True only when no board is set and both filters match the defaults for mode; sortType is not
     * checked.
     */
    fun isDefaultFilter(): Boolean {
        if (mode == 1) {
            return board == null && filterType == 2 && timeRange == 0
        } else {
            return board == null && filterType == 0 && timeRange == 0
        }
    }

    companion object {
        /**
         * These ids are compared with sectionType to choose labels.
         */
        const val SEARCH_TYPE_POST_SECTION = 0
        const val SEARCH_TYPE_TIME_SECTION = 1
        const val SEARCH_TYPE_SORT_SECTION = 2
        val POST_TYPE_LABELS = arrayOf("全部帖子", "主题帖", "病例贴", "精华帖")
        val TIME_LABELS = arrayOf("全部时间", "最近一天", "最近一周", "最近一月", "最近三月", "最近一年")
        val SORT_LABELS = arrayOf("综合排序", "时间排序", "回复数", "投票数")

    }
}
