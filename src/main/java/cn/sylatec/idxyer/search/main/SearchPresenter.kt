/*
 * Drives a search screen with seven result tabs, picked by searchType, each backed by its own
 * in-memory list. refresh and loadMore dispatch on searchType to a per-tab method. That method
 * builds an rx.Observable from SearchDataManager or BookSearcher, observes it on the Android main
 * thread, then replaces or extends that tab's list and asks the SearchStateListener view to
 * redraw. Six tabs share one PageBean cursor, which each response's map step updates, while
 * literature keeps its own PageBean2. Set the keyword and search type before calling refresh or
 * loadMore, because both pass the stored keyword to the fetch for the current type.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import app.booksearch.BookSearcher
import app.data2.SearchDataManager
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.PageBean
import cn.sylatec.core.model.PageBean2
import cn.sylatec.core.model.ResultItemsPage2
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import presenter.BasePresenter

/**
 * bookDataManager is used only by fetchBookSearchRaw for the ebook tab; every other request,
 * including follow toggling and the UTD trial state, goes through searchDataManager.
 */
class SearchPresenter(private val searchDataManager: SearchDataManager, private val bookDataManager: BookSearcher) : BasePresenter<SearchStateListener>() {

    /**
     * When this is null or blank, each fetch returns rx.Observable.empty(), so onNext never runs
     * and every item list keeps its current contents.
     */
    private var keyword:  String?     = null

    // 4 UTD, 5 ebooks, 6 literature, 7 search list, 8 guides, 9 drugs, 10 users
    private var searchType = 7

    /**
     * Each item list belongs to one searchType, is emptied by that type's refresh and extended by
     * its load-more, and getItem and getItemCount read whichever list searchType selects.
     */
    private val searchListItems: MutableList<SearchList.SearchListItem> = arrayListOf<SearchList.SearchListItem>()
    private val drugListItems: MutableList<SearchDrugList.SearchDrugItem> = arrayListOf<SearchDrugList.SearchDrugItem>()

    /**
     * Holds type 8 results from getDiseaseGuide, kept apart from type 7 so the two SearchList tabs
     * never share rows.
     */
    private val searchListItemsSecond: MutableList<SearchList.SearchListItem> = arrayListOf<SearchList.SearchListItem>()

    /**
     * follow and unfollow search this list to find the row index they report back to the view.
     */
    private val followItems: MutableList<FollowItem> = arrayListOf<FollowItem>()

    /**
     * Literature rows for type 6, paged by literaturePageBean rather than pageBean.
     */
    private val literatureItems: MutableList<SearchLiteratureBean.Items> = arrayListOf<SearchLiteratureBean.Items>()

    private val utdModels: MutableList<UTDModel> = arrayListOf()

    private val bookItems: MutableList<BookSearchBean> = arrayListOf()

    /**
     * Shared cursor for types 4, 5, 7, 8, 9 and 10. Fetches for 7, 8, 9 and 10 replace the whole
     * object with the response's PageBean, while 4 and 5 copy fields into it. Because one object
     * serves several tabs, switching searchType without a refresh carries the previous tab's page
     * position into the next request.
     */
    private var pageBean: PageBean = PageBean()

    /**
     * Literature paging: the literature request sends and the response updates this object.
     */
    private var literaturePageBean: PageBean2 = PageBean2()

    /**
     * Both cursors start at 10 items per page; UTD and book responses can later overwrite
     * pageBean.size with the size the server reports.
     */
    init {
        pageBean.size = 10
        literaturePageBean.pageSize = 10
    }

    /**
     * An unknown search type reports zero rows, so the list shows nothing rather than reading a
     * wrong list.
     */
    fun getItemCount(): Int {
        return when(searchType){
            7 -> searchListItems.size
            9 -> drugListItems.size
            8 -> searchListItemsSecond.size
            10 -> followItems.size
            6 -> literatureItems.size
            4 -> utdModels.size
            5 -> bookItems.size
            else -> 0
        }
    }

    /**
     * An out-of-range index or any other exception from the lookup yields null instead of
     * throwing, so callers must handle null rows.
     */
    fun getItem(index: Int): Any? {
        try {
            return when(searchType){
                7 -> searchListItems[index]
                9 -> drugListItems[index]
                8 -> searchListItemsSecond[index]
                10 -> followItems[index]
                6 -> literatureItems[index]
                4 -> utdModels[index]
                5 -> bookItems[index]
                else -> null
            }
        }catch (e: Exception){
            return null
        }
    }

    fun setKeyword(k: String?){
        keyword = k
    }

    /**
     * Changing the type neither clears nor loads anything; the caller must call refresh to fill
     * the newly selected list.
     */
    fun setSearchType(type: Int){
        searchType = type
    }

    fun getSearchType(): Int{
        return searchType
    }

    /**
     * Unknown types fall through the when and trigger no request.
     */
    fun loadMore(){
        when(searchType){
            7 ->{
                loadMoreSearchList(keyword)
            }
            9 ->{
                loadMoreDrugList(keyword)
            }
            8 ->{
                loadMoreSearchListAlt(keyword)
            }
            10 ->{
                loadMoreFollowList(keyword)
            }
            6 ->{
                loadMoreLiteratureList(keyword)
            }
            4 -> {
                loadMoreUtdModels(keyword)
            }
            5 -> {
                loadMoreBookItems(keyword)
            }
        }
    }

    fun refresh(){
        when(searchType){
            7 ->{
                refreshSearchList(keyword)
            }
            9 ->{
                refreshDrugList(keyword)
            }
            8 ->{
                refreshSearchListAlt(keyword)
            }
            10 ->{
                refreshFollowList(keyword)
            }
            6 ->{
                refreshLiteratureList(keyword)
            }
            4 -> {
                refreshUtdModels(keyword)
            }
            5 -> {
                refreshBookItems(keyword)
            }
        }
    }

    /**
     * Starts as true, so an unknown search type is reported as empty.
     */
    fun isEmpty2(): Boolean {
        var isEmpty2 = true
        when(searchType){
            7 ->{
                isEmpty2 = searchListItems.isEmpty()
            }
            9 ->{
                isEmpty2 = drugListItems.isEmpty()
            }
            8 ->{
                isEmpty2 = searchListItemsSecond.isEmpty()
            }
            10 ->{
                isEmpty2 = followItems.isEmpty()
            }
            6 ->{
                isEmpty2 = literatureItems.isEmpty()
            }
            4 -> {
                isEmpty2 = utdModels.isEmpty()
            }
            5 -> {
                isEmpty2 = bookItems.isEmpty()
            }
        }
        return isEmpty2
    }

    /**
     * A blank or null keyword returns rx.Observable.empty() without calling the service.
     */
    private fun fetchSearchList(keyword: String?): rx.Observable<List<SearchList.SearchListItem>>{
        // isBlank also rejects whitespace-only keywords, so "  " never reaches the service.
        if(keyword != null && !keyword.isBlank()) {
            // The request reads pageBean.current and pageBean.size now, when the Observable is
            // built. The map step returns null for a missing or empty item list, and that null
            // reaches onNext; pageBean is replaced only when items exist and the response carries
            // paging info, so an empty final page leaves the cursor unchanged.
            return searchDataManager.getSearchNews(keyword, pageBean.current, pageBean.size).map(object :
                rx.functions.Func1<SearchList, List<SearchList.SearchListItem>> {
                override fun call(it: SearchList): List<SearchList.SearchListItem>? {
                    val list = it.items
                    if (list != null && list.size > 0) {
                        val pageInfo = it.pageBean
                        if (pageInfo != null) {
                            pageBean = pageInfo
                        }
                        return list
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    private fun fetchUtdModels(keyword: String?): rx.Observable<List<UTDModel>>{
        if(keyword != null && !keyword.isBlank()) {
            // The UTD response pages with PageBean2, so its fields are copied across: pageNo to
            // current, pageSize to size, totalCount to count and pageCount to total. For example,
            // pageNo 2, pageSize 10, totalCount 35 and pageCount 4 leave pageBean at current 2,
            // size 10, count 35, total 4.
            return searchDataManager.getSearchUTD(keyword, pageBean.current, pageBean.size).map(object :
                rx.functions.Func1<ResultItemsPage2<List<UTDModel>>, List<UTDModel>> {
                override fun call(page: ResultItemsPage2<List<UTDModel>>): List<UTDModel>? {
                    val list = page.items
                    if (list != null && list.size > 0) {
                        val pageInfo: PageBean2? = page.pageBean
                        if (pageInfo != null) {
                            pageBean.current = pageInfo.pageNo
                            pageBean.size = pageInfo.pageSize
                            pageBean.count = pageInfo.totalCount
                            pageBean.total = pageInfo.pageCount
                        }
                        return list
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    /**
     * Same blank-keyword guard as the other fetches, applied before the RxJava 2 stream is
     * wrapped.
     */
    private fun fetchBookSearch(keyword: String?): rx.Observable<List<BookSearchBean>>{
        if(keyword != null && !keyword.isBlank()) {
            return fetchBookSearchRaw(keyword)
        }else{
            return rx.Observable.empty()
        }
    }

    /**
     * Wraps the book searcher's stream so callers get the same rx.Observable type as the other searches;
     * pageBean is read when the stream is subscribed, not when this method is called.
     */
    private fun fetchBookSearchRaw(keyword: String?): rx.Observable<List<BookSearchBean>> {
        return rx.Observable.create(object : rx.Observable.OnSubscribe<List<BookSearchBean>>{
            override fun call(subscriber: rx.Subscriber<in List<BookSearchBean>>?) {
                // The Elvis fallback is never reached from fetchBookSearch, which only passes a
                // non-blank keyword.
                bookDataManager.searchBooks(keyword ?: "", pageBean.current, pageBean.size)
                    .map(object: io.reactivex.functions.Function<DataList<BookSearchBean>, List<BookSearchBean>?>{
                        override fun apply(it: DataList<BookSearchBean>): List<BookSearchBean>? {
                            // When resultsValid() is false the mapper returns null. RxJava 2 does
                            // not allow null from map, so that case ends in the error consumer and
                            // arrives downstream as an empty list.
                            if(it.resultsValid()){
                                pageBean.current = it.pageNum
                                pageBean.size = it.pageSize
                                pageBean.count = it.total
                                pageBean.total = it.pageCount
                                return it.result
                            }
                            return null
                        }
                    })
                    .subscribe(BookListForwarder(subscriber), ErrorForwarder(subscriber))
            }
        })
    }

    /**
     * Bridges the RxJava 2 consumer to the RxJava 1 subscriber; a null subscriber makes each call
     * a no-op.
     */
    private class BookListForwarder(val observer: rx.Subscriber<in List<BookSearchBean>>?): io.reactivex.functions.Consumer<List<BookSearchBean>?>{
        override fun accept(t: List<BookSearchBean>?) {
            forwardBookList(t)
        }

        fun forwardBookList(t: List<BookSearchBean>?){
            observer?.onNext(t)
        }
    }

    // A failed book search is delivered as an empty list
    private class ErrorForwarder(val observer: rx.Subscriber<in List<BookSearchBean>>?): io.reactivex.functions.Consumer<Throwable>{
        override fun accept(t: Throwable) {
            forwardError(t)
        }

        /**
         * The throwable is discarded; only an empty list goes on, which the refresh path then
         * treats as zero results.
         */
        fun forwardError(e: Throwable){
            observer?.onNext(emptyList())
        }
    }

    /**
     * Twin of fetchSearchList for type 8, calling getDiseaseGuide; it replaces pageBean under the
     * same non-empty condition.
     */
    private fun fetchSearchListAlt(keyword: String?): rx.Observable<List<SearchList.SearchListItem>>{

        if(keyword != null && !keyword.isBlank()) {
            return searchDataManager.getDiseaseGuide(keyword, pageBean.current, pageBean.size).map(object :
                rx.functions.Func1<SearchList, List<SearchList.SearchListItem>> {
                override fun call(it: SearchList): List<SearchList.SearchListItem>? {
                    val list = it.items
                    if (list != null && list.size > 0) {
                        val pageInfo = it.pageBean
                        if (pageInfo != null) {
                            pageBean = pageInfo
                        }
                        return list
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    /**
     * Feeds the type 9 drug tab; the shared pageBean is replaced only when the response has items
     * and paging info.
     */
    private fun fetchDrugList(keyword: String?): rx.Observable<List<SearchDrugList.SearchDrugItem>>{

        if(keyword != null && !keyword.isBlank()) {

            return searchDataManager.getSearchDrugs(this.keyword, pageBean.current, pageBean.size).map(object :
                rx.functions.Func1<SearchDrugList, List<SearchDrugList.SearchDrugItem>> {
                override fun call(it: SearchDrugList): List<SearchDrugList.SearchDrugItem>? {
                    val list = it.items
                    if (list != null && list.size > 0) {
                        val pageInfo = it.pageBean
                        if (pageInfo != null) {
                            pageBean = pageInfo
                        }
                        return list
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    /**
     * Feeds the type 10 user tab through getSearchUsers, with the same paging rule as the other
     * SearchList-style fetches.
     */
    private fun fetchFollowList(keyword: String?): rx.Observable<List<FollowItem>>{

        if(keyword != null && !keyword.isBlank()) {

            return searchDataManager.getSearchUsers(this.keyword, pageBean.current, pageBean.size).map(object :
                rx.functions.Func1<FollowItemList, List<FollowItem>> {
                override fun call(it: FollowItemList): List<FollowItem>? {
                    val items = it.items
                    if (items != null && items.size > 0) {
                        val pageInfo = it.pageBean
                        if (pageInfo != null) {
                            pageBean = pageInfo
                        }
                        return items
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    private fun fetchLiteratureList(keyword: String?): rx.Observable<List<SearchLiteratureBean.Items>>{

        if(keyword != null && !keyword.isBlank()) {

            // Pages with literaturePageBean.pageNo and pageSize, never the shared pageBean.
            return searchDataManager.getSearchLiterature(this.keyword, literaturePageBean.pageNo, literaturePageBean.pageSize).map(object :
                rx.functions.Func1<SearchLiteratureBean, List<SearchLiteratureBean.Items>> {
                override fun call(it: SearchLiteratureBean): List<SearchLiteratureBean.Items>? {
                    // Unlike the other fetches, paging info is stored before the items are
                    // checked, so a response with no items still updates the literature cursor
                    // used by hasNextLiteraturePage.
                    val pageInfo = it.pageBean
                    if (pageInfo != null) {
                        literaturePageBean.setPage(pageInfo)
                    }
                    val items = it.items
                    if (items != null && !items.isEmpty()) {
                        return items
                    }
                    return null
                }
            })
        }else{
            return rx.Observable.empty()
        }
    }

    /**
     * The cursor is reset to page 1 before fetchSearchList runs, because the request reads
     * pageBean.current when the Observable is built, not when it is subscribed.
     */
    fun refreshSearchList(keyword: String?){
        pageBean.current = 1

        fetchSearchList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchList.SearchListItem>>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<SearchList.SearchListItem>?) {
                super.onNext(t)

                // If no view is attached the result is dropped and searchListItems keeps its old
                // rows.
                val view = view
                if (view != null) {

                    searchListItems.clear()
                    // A null page, which the map step produces for an empty result, leaves the
                    // list cleared, so clearResults shows an empty tab.
                    if (t != null && !t.isEmpty()) {
                        searchListItems.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * Type 8 refresh; it follows the same reset, clear and redraw steps as refreshSearchList, but
     * on searchListItemsSecond.
     */
    fun refreshSearchListAlt(keyword: String?){
        pageBean.current = 1

        fetchSearchListAlt(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchList.SearchListItem>>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<SearchList.SearchListItem>?) {
                super.onNext(t)

                val view = view
                if (view != null) {

                    searchListItemsSecond.clear()
                    if (t != null && !t.isEmpty()) {
                        searchListItemsSecond.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * Type 9 refresh; the drug list is replaced only while a view is attached.
     */
    fun refreshDrugList(keyword: String?){
        pageBean.current = 1

        fetchDrugList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchDrugList.SearchDrugItem>>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<SearchDrugList.SearchDrugItem>?) {
                super.onNext(t)

                val view = view
                if (view != null) {

                    drugListItems.clear()
                    if (t != null && !t.isEmpty()) {
                        drugListItems.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * Type 10 refresh; the rows replaced here are the ones follow and unfollow later search by
     * equality.
     */
    fun refreshFollowList(keyword: String?){
        pageBean.current = 1

        fetchFollowList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<FollowItem>>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<FollowItem>?) {
                super.onNext(t)

                val view = view
                if (view != null) {
                    followItems.clear()
                    if (t != null && !t.isEmpty()) {
                        followItems.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * Type 4 refresh; after the map step, pageBean holds the UTD response's paging fields.
     */
    fun refreshUtdModels(keyword: String?) {
        pageBean.current = 1

        fetchUtdModels(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<UTDModel>>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                return true
            }

            override fun onNext(t: List<UTDModel>?) {
                super.onNext(t)

                val view = view
                if (view != null) {

                    utdModels.clear()
                    if (t != null && !t.isEmpty()) {
                        utdModels.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * The book request reads pageBean when the Observable.create stream is subscribed, which
     * happens here after current has been reset to 1.
     */
    fun refreshBookItems(keyword: String?) {
        pageBean.current = 1

        fetchBookSearch(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<BookSearchBean>?>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<BookSearchBean>?) {
                super.onNext(t)

                val view = view
                if (view != null) {

                    bookItems.clear()
                    if (t != null && !t.isEmpty()) {
                        bookItems.addAll(t)
                    }
                    view.clearResults()

                    // Tracking runs only after a view accepted the rows; a null or empty result is
                    // skipped inside trackEbookList.
                    trackEbookList(t)
                }
            }
        })
    }

    /**
     * Joins the ids with commas and sends them with the keyword and page number as an analytics
     * event.
     */
    private fun trackEbookList(t: List<BookSearchBean>?) {
        if (t == null || t.isEmpty()) return
        val sb = StringBuilder()
        t.map {
            sb.append(it.id)
            sb.append(",")
        }
        // Drops the trailing comma; for ids 12 and 34 the builder holds "12,34," and this yields
        // "12,34". The early return guarantees at least one id, so the end index is never
        // negative.
        val ebookIds = sb.substring(0, sb.length - 1)
        val kw = keyword ?: ""
        // The page extra is pageBean.current as the book map step set it from the response's
        // pageNum.
        PageEvent.getInstance().newBuilder("app_e_search_ebook_list")
            .setType("ebook")
            .setPageName("app_p_search_tab")
            .setExtras(mapOf("keyword" to kw, "search_id" to SearchActivity.getSearchId(), "ebook_ids" to ebookIds, "page" to pageBean.current))
            .track()
    }

    /**
     * Resets only the literature cursor, since fetchLiteratureList never reads the shared
     * pageBean.
     */
    fun refreshLiteratureList(keyword: String?) {
        literaturePageBean.pageNo = 1

        fetchLiteratureList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchLiteratureBean.Items>?>(this) {

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }

            override fun onNext(t: List<SearchLiteratureBean.Items>?) {
                super.onNext(t)

                val view = view
                if (view != null) {
                    literatureItems.clear()
                    if (t != null && !t.isEmpty()) {
                        literatureItems.addAll(t)
                    }
                    view.clearResults()
                }
            }
        })
    }

    /**
     * Reads pageBean.nextPage before the fetch; the request then uses pageBean.current and
     * pageBean.size as they stand after that read.
     */
    fun loadMoreSearchList(keyword: String?){
        pageBean.nextPage

        fetchSearchList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchList.SearchListItem>>(this) {

            override fun onNext(t: List<SearchList.SearchListItem>?) {
                super.onNext(t)

                // A null page adds nothing, but refreshList still runs so the view can end its
                // loading state.
                if(t!=null){
                    searchListItems.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            // Returning true after notifying the view means every load-more error goes through
            // showLoadMoreError, and refresh paths never call it.
            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    // Load-more failures are shown through showLoadMoreError, unlike refresh
                    // failures which are silent.
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    /**
     * Type 4 load-more; on success the UTD map step copies the response's paging fields into
     * pageBean.
     */
    fun loadMoreUtdModels(keyword: String?){
        pageBean.nextPage

        fetchUtdModels(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<UTDModel>>(this) {

            override fun onNext(t: List<UTDModel>?) {
                super.onNext(t)

                if(t!=null){
                    utdModels.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    /**
     * Type 5 load-more; a failed book request arrives as an empty list through ErrorForwarder, not
     * through shouldInterceptError.
     */
    fun loadMoreBookItems(keyword: String?){
        pageBean.nextPage

        fetchBookSearch(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<BookSearchBean>?>(this) {

            override fun onNext(t: List<BookSearchBean>?) {
                super.onNext(t)

                if(t!=null){
                    bookItems.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }

                // Unlike refreshBookItems, this call sits outside the view check, so load-more
                // pages are tracked even when no view is attached.
                trackEbookList(t)
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    /**
     * Type 8 load-more; rows are appended to searchListItemsSecond even when no view is attached.
     */
    fun loadMoreSearchListAlt(keyword: String?){
        pageBean.nextPage

        fetchSearchListAlt(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchList.SearchListItem>>(this) {

            override fun onNext(t: List<SearchList.SearchListItem>?) {
                super.onNext(t)

                if(t!=null){
                    searchListItemsSecond.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    /**
     * Type 9 load-more; rows are appended to drugListItems even when no view is attached.
     */
    fun loadMoreDrugList(keyword: String?){
        pageBean.nextPage

        fetchDrugList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchDrugList.SearchDrugItem>>(this) {

            override fun onNext(t: List<SearchDrugList.SearchDrugItem>?) {
                super.onNext(t)

                if(t!=null){
                    drugListItems.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    fun loadMoreLiteratureList(keyword: String?){
        // Advances only the literature cursor, which the literature request reads.
        literaturePageBean.nextPage()

        // Literature rows are appended even when no view is attached; only refreshList depends on
        // the view.
        fetchLiteratureList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<SearchLiteratureBean.Items>?>(this) {

            override fun onNext(t: List<SearchLiteratureBean.Items>?) {
                super.onNext(t)

                if(t!=null){
                    literatureItems.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {
                val view = view
                if (view != null) {
                    view.showLoadMoreError(error)
                }
                return true
            }
        })
    }

    /**
     * Type 10 load-more; new users join followItems, where toggleFollow's callbacks look up row
     * indexes.
     */
    fun loadMoreFollowList(keyword: String?){
        pageBean.nextPage

        fetchFollowList(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<FollowItem>>(this) {

            override fun onNext(t: List<FollowItem>?) {
                super.onNext(t)

                if(t!=null){
                    followItems.addAll(t)
                }
                val view = view
                if (view != null) {

                    view.refreshList()
                }
            }

            // Follow-list load-more failures are intercepted without calling showLoadMoreError,
            // unlike the other load-more paths.
            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }
        })
    }

    /**
     * Returns true only when isLastPage compares equal to false; it reflects whichever tab last
     * wrote the shared pageBean.
     */
    fun hasNextPage(): Boolean{
        return pageBean.isLastPage==false
    }

    fun hasNextLiteraturePage(): Boolean{
        // Compares against pageCount on literaturePageBean, which fetchLiteratureList writes from
        // the response's paging info.
        return literaturePageBean.pageNo < literaturePageBean.pageCount
    }

    /**
     * Routes on the item's current isFollowed flag; the flag itself is flipped only after the
     * request succeeds.
     */
    fun toggleFollow(itemData: FollowItem){

        if(itemData.isFollowed){
            unfollow(itemData)
        }else{
            follow(itemData)
        }
    }

    /**
     * Calls followUser with the user id, and on success marks the item unfollowed and reports its
     * row index.
     */
    private fun unfollow(itemData: FollowItem){
        searchDataManager.followUser(itemData.userId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<BaseState>(this) {

            override fun onNext(t: BaseState?) {
                super.onNext(t)

                val view = view
                if (view != null) {

                    itemData.isFollowed = false

                    // forEachIndexed is inline, so return leaves onNext at the first row equal to
                    // itemData. If no row matches, the flag still changes but the view gets no
                    // callback.
                    followItems.forEachIndexed { index, followItem ->
                        if(followItem == itemData){
                            view.onUnfollowSuccess(index)
                            return
                        }
                    }
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }
        })
    }

    /**
     * Calls followUserByName with the user id and name, and on success marks the item followed and
     * reports its row index.
     */
    private fun follow(itemData: FollowItem) {
        searchDataManager.followUserByName(itemData.userId, itemData.userName).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<BaseState>(this) {

            override fun onNext(t: BaseState?) {
                super.onNext(t)

                val view = view
                if (view != null) {
                    itemData.isFollowed = true

                    // Same first-match lookup as unfollow; an item no longer in followItems is
                    // updated without a view callback.
                    followItems.forEachIndexed { index, followItem ->
                        if(followItem == itemData){
                            view.onFollowSuccess(index)
                            return
                        }
                    }
                }
            }

            override fun shouldInterceptError(error: ApiError?): Boolean {

                return true
            }
        })
    }

    /**
     * Passes the three strings through unchanged; the view sees the trial state only when the
     * response is non-null and a view is attached, and errors are intercepted without touching the
     * view.
     */
    fun fetchUtdTrialState(u: String, mc: String, ac: String) {
        searchDataManager.getUtdTrialState(u, mc, ac)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<UTDTrialState>(this) {
                override fun shouldInterceptError(error: ApiError?): Boolean {
                    return true
                }

                override fun onNext(t: UTDTrialState?) {
                    super.onNext(t)
                    if (t != null) {
                        val view = view
                        if (view != null) {
                            view.showTrialState(t)
                        }
                    }
                }
            })
    }
}
