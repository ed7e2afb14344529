/*
 * Runs course search for the result screen. loadCourses reads the public query fields (keyword,
 * subject, courseCategory, priceIndex, sortIndex) each time it builds a request and accumulates
 * pages in courseList, which the view reads back through courseCount and getCourseAt. A refresh
 * resets pageBean to page 1 and replaces the list; a load-more advances the page and appends. Hot
 * words and search history are loaded into private lists alongside, and the companion supplies the
 * filter and sort label arrays.
 */
package cn.sylatec.idxyer.search.main

import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import app.data2.SearchDataManager
import app.error.ApiError
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber

class SearchResultPresenter(private val searchDataManager: SearchDataManager) : BasePresenter<SearchCourseView>() {
    companion object {
        /**
         * The companion getters return these arrays themselves, not copies, so an element written
         * by any caller changes the labels for every presenter; filterOptions also starts out as
         * this same instance.
         */
        private val filterLabelValues = arrayOf("不限", "付费", "免费")
        private val sortLabelValues = arrayOf("默认", "最新上架")
        /**
         * Index 1 means 最新上架 in sortLabelValues but 销量优先 here; sortIndex is sent as a bare number,
         * so its meaning depends on which array the view offered.
         */
        private val sortWithSalesValues = arrayOf("默认", "销量优先", "最新上架")

        /**
         * 默认过滤数据
         */
        fun getDefaultFilterLabels(): Array<String> = filterLabelValues

        /**
         * 默认排序数据
         */
        fun getSortLabels(): Array<String> = sortLabelValues

        /**
         * 默认排序数据含【销量】
         */
        fun getSortLabelsWithSales(): Array<String> = sortWithSalesValues
    }

    private val courseList = arrayListOf<SearchCourseList>()
    private val keywordList = arrayListOf<String>()
    private val hotWordList = arrayListOf<SearchKeyWords.SearchWords>()

    val courseCount: Int get() = courseList.size

    /**
     * The range 0..size-1 is empty for an empty list, so every position then yields null; with
     * three courses, positions 0 to 2 return items and 3 or -1 return null.
     */
    fun getCourseAt(position: Int): SearchCourseList? {
        val size = courseList.size
        if (position in 0..(size - 1)) return courseList[position]
        return null
    }

    fun openCourse(itemData: SearchCourseList, position: Int) {
        view2?.openCourse(itemData, position)
    }

    var isLoading = false
    var keyword = ""
    var subject = ""
    var courseCategory = ""
    /**
     * 标记搜索来源
     */
    var sourceTag = ""
    var categoryIndex = 0

    val pageBean = CommonPageBean(10)
    var loadedCount = 0
    var currentPage = 1
    /**
     * 过滤，1付费，2免费
     */
    var priceIndex = 0
    /**
     * 排序条件
     */
    var sortIndex = 0
    /**
     * 重置过滤、排序条件
     */
    fun resetPaging() {
        // Only the filter and sort choices are reset; pageBean, courseList and the query strings
        // keep their values.
        priceIndex = 0
        sortIndex = 0
    }

    /**
     * False whenever no view is attached.
     */
    val isViewReady: Boolean get() = view2?.hasMore2() ?: false

    var filterOptions = getDefaultFilterLabels()
        private set

    fun setCourseFilterOptions(data: Array<String>) {
        filterOptions = data
    }

    /**
     * 课程搜索
     * @param loadFresh true刷新，false加载更多
     */
    fun loadCourses(loadFresh: Boolean) {
        // The page number changes before the request is made; a failed load-more restores it.
        val previousPageNum = pageBean.pageNum
        if (loadFresh) {
            pageBean.pageNum = 1
        } else {
            pageBean.nextPage()
        }
        // A null observable ends the call with pageBean already changed, and on load-more the page
        // is not restored.
        val courseObservable = searchDataManager.getSearchCourses(keyword, subject, courseCategory, pageBean.pageNum,
                pageBean.pageSize, priceIndex, sortIndex) ?: return
        subscribe3(courseObservable, object : DataCallback<DataList<SearchCourseList>>() {
            override fun onSuccess(dataList: DataList<SearchCourseList>) {
                val core = dataList.result
                // An empty result shows the empty state only on a refresh or when no courses are
                // loaded, and neither the list nor the total is touched.
                if (core.isNullOrEmpty()) {
                    if (loadFresh || courseList.isEmpty()) {
                        view2?.showEmpty()
                    }
                } else {
                    // total is updated only by non-empty pages.
                    pageBean.total = dataList.total
                    if (loadFresh) {
                        courseList.clear()
                    }
                    courseList.addAll(core)
                    // isLoading ends up true after a successful refresh and false after a
                    // successful load-more; the empty branch leaves it unchanged.
                    isLoading = loadFresh
                    view2?.showLoading()
                }
            }

            override fun onError(error: ApiError): Boolean {
                if (!loadFresh) {
                    // If pageNum was 2 before a failed load-more, it goes back to 2 so the next
                    // load-more advances from the same page; a failed refresh stays at page 1.
                    pageBean.pageNum = previousPageNum
                }
                view2?.showError(error)
                return true
            }
        })
    }

    fun loadHotWords() {
        val searchKeyWordsObservable = searchDataManager.getSearchKeyWords() ?: return
        subscribe3(searchKeyWordsObservable, object : DataCallback<SearchKeyWords>() {
            override fun onSuccess(keyWord: SearchKeyWords) {
                hotWordList.clear()
                // Only hotWords is cached; the full response still reaches showKeyWords.
                keyWord.hotWords?.let { hotWordList.addAll(it) }
                view2?.showKeyWords(keyWord)
            }

            override fun onError(error: ApiError): Boolean {
                return true
            }
        })
    }

    /**
     * 加载历史搜索关键词
     */
    fun loadKeywords() {
        searchDataManager.getSearchHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<String>>(this) {
                    override fun onNext(data: List<String>?) {
                        super.onNext(data)
                        if (data != null) {
                            keywordList.clear()
                            keywordList.addAll(data)
                            view2!!.showHistory(data)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * 清除搜索历史
     */
    fun clearHistory() {
        // Clears the local history before asking the data manager to clear its store, then calls
        // hideEmpty on the view.
        keywordList.clear()
        searchDataManager.clearSearchHistory()
        view2?.hideEmpty()
    }


}
