package cn.sylatec.idxyer.search.main

import app.booksearch.BookSearcher
import app.data2.SearchDataManager
import app.error.ApiError
import board.data.BoardRepository
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsPage2
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.core.model.BaseState
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import errorcallback.DataCallback
import presenter.BasePresenter
import subject.di.SubjectRepository

/**
 * 搜索结果综合tab：每一类结果各取第一页，按分区显示，分区没有结果时不显示。
 *
 * 分区类型（SearchResultAdapter 按它选择绑定方式）：1 你可能感兴趣（版块、精确匹配的电子书和药品），
 * 2 讨论，3 公开课，4 UpToDate，5 电子书，6 文献，7 资讯，9 药品，10 用户，12 相关搜索。
 */
class SearchPresenter2(private val searchDataManager: SearchDataManager,
                       private val boardRepository: BoardRepository,
                       private val postDetailServiceUpdate: PostDetailServiceUpdate,
                       private val subjectRepository: SubjectRepository,
                       private val bookSearcher: BookSearcher) : BasePresenter<SearchResultComplexView>() {

    companion object {
        /** 列表中分区的先后 */
        private val SECTION_ORDER = intArrayOf(1, 2, 3, 7, 4, 6, 9, 5, 10, 12)
        /** 分区类型对应的结果 tab（见 SearchResultFragment 的 tab 顺序，从 1 起） */
        private val SECTION_TABS = mapOf(2 to 2, 3 to 3, 4 to 4, 6 to 5, 7 to 6, 8 to 7, 9 to 8, 10 to 9)
        private const val PAGE_SIZE = 10
    }

    private var searchWord: String? = null
    private var inputKeyword: String? = null
    private var query: String = ""
    private var tab: Int = 0

    /** 曝光路径（来源） */
    val currentQuery: String
        @JvmName("currentQueryValue") get() = query

    /** 统计用的位置 */
    val currentTab: Int
        @JvmName("currentTabValue") get() = tab

    private val sections = HashMap<Int, List<Any>>()
    private val listTypes = ArrayList<Int>()

    private var boards: List<BoardItemBean> = emptyList()
    private var exactBooks: List<BookSearchBean> = emptyList()
    private var exactDrugs: List<SearchDrugList.SearchDrugItem> = emptyList()
    private val subjectItemList = ArrayList<Any>()
    private val searchAdList = ArrayList<Any>()

    fun getSearchWord(): String? = searchWord

    /** 新关键词：清空上一次的各分区 */
    fun setSearchWord(word: String?) {
        if (word != searchWord) {
            sections.clear()
            listTypes.clear()
            boards = emptyList()
            exactBooks = emptyList()
            exactDrugs = emptyList()
            subjectItemList.clear()
            searchAdList.clear()
        }
        searchWord = word
    }

    fun getInputKeyword(): String? = inputKeyword

    fun setInputKeyword(keyword: String?) {
        inputKeyword = keyword
    }

    fun getCurrentQuery(): String = query

    fun setCurrentQuery(query: String) {
        this.query = query
    }

    fun getCurrentTab(): Int = tab

    fun setCurrentTab(tab: Int) {
        this.tab = tab
    }

    fun getItemCount(): Int = listTypes.size

    fun getListType(position: Int): Int = listTypes[position]

    fun getListItems(position: Int): List<Any> = sections[listTypes[position]] ?: emptyList()

    /** 插在讨论分区前几条之后的专题 */
    fun getSubjectItemList(): List<Any> = subjectItemList

    /** 插在讨论分区前几条之后的广告 */
    fun getSearchAdList(): List<Any> = searchAdList

    private fun setSection(type: Int, items: List<Any>?, keyword: String) {
        // A reply for an earlier keyword is dropped
        if (keyword != searchWord) return
        if (items == null || items.isEmpty()) {
            sections.remove(type)
        } else {
            sections[type] = items
        }
        rebuild()
    }

    private fun rebuild() {
        val mixed = ArrayList<Any>()
        mixed.addAll(boards)
        mixed.addAll(exactBooks)
        mixed.addAll(exactDrugs)
        if (mixed.isEmpty()) sections.remove(1) else sections[1] = mixed
        listTypes.clear()
        SECTION_ORDER.filterTo(listTypes) { sections.containsKey(it) }
        view?.let {
            if (listTypes.isNotEmpty()) {
                it.hideLoading()
            }
            it.loadMoreComplete()
        }
    }

    private fun signed(vararg params: Pair<String, String>): Map<String, Any> {
        return AlgorithmUtils.signBBSRequestParam(mapOf(*params))
    }

    /** 版块：放在“你可能感兴趣” */
    fun loadBoards(keyword: String, searchId: String) {
        subscribe(searchDataManager.getSearchBoard(keyword, searchId), object : DataCallback<List<BoardItemBean>>() {
            override fun onSuccess(data: List<BoardItemBean>) {
                if (keyword != searchWord) return
                boards = data.take(3)
                rebuild()
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 关键词广告，插在讨论分区里 */
    fun loadAds(keyword: String) {
        subscribe(postDetailServiceUpdate.getSearchAd(signed("keyword" to keyword)), object : DataCallback<List<SearchAdBean>>() {
            override fun onSuccess(data: List<SearchAdBean>) {
                if (keyword != searchWord) return
                searchAdList.clear()
                searchAdList.addAll(data)
                rebuild()
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 专题：与讨论混排 */
    fun loadMixedResults(keyword: String) {
        subscribe(subjectRepository.searchSubjectsByName(keyword, 1, 2), object : DataCallback<DataList<SubjectList>>() {
            override fun onSuccess(data: DataList<SubjectList>) {
                if (keyword != searchWord) return
                subjectItemList.clear()
                data.result?.let { subjectItemList.addAll(it) }
                rebuild()
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 相关搜索词 */
    fun loadSuggestions(keyword: String) {
        subscribe(searchDataManager.getSearchKeywords(keyword), object : DataCallback<ResultItemsList<String>>() {
            override fun onSuccess(data: ResultItemsList<String>) {
                setSection(12, data.items, keyword)
                data.items?.takeIf { it.isNotEmpty() && keyword == searchWord }?.let { view?.onRelatedWordsShown(it) }
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadCourses(keyword: String, searchId: String, location: String) {
        subscribe(searchDataManager.getSearchCourses(keyword, searchId, location, 1, PAGE_SIZE, 0, 0), object : DataCallback<DataList<SearchCourseList>>() {
            override fun onSuccess(data: DataList<SearchCourseList>) {
                setSection(3, data.result, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 讨论（帖子） */
    fun loadVideos(keyword: String) {
        subscribe(searchDataManager.getSearchPosts(keyword, 1, PAGE_SIZE, 0, 0, 0, 0), object : DataCallback<SearchList>() {
            override fun onSuccess(data: SearchList) {
                setSection(2, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 资讯 */
    fun loadArticles(keyword: String) {
        subscribe(searchDataManager.getSearchNews(keyword, 1, PAGE_SIZE), object : DataCallback<SearchList>() {
            override fun onSuccess(data: SearchList) {
                setSection(7, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadDrugs(keyword: String) {
        subscribe(searchDataManager.getSearchDrugs(keyword, 1, PAGE_SIZE), object : DataCallback<SearchDrugList>() {
            override fun onSuccess(data: SearchDrugList) {
                if (keyword != searchWord) return
                exactDrugs = data.items?.filter { it.exact == true } ?: emptyList()
                setSection(9, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadFollows(keyword: String) {
        subscribe(searchDataManager.getSearchUsers(keyword, 1, PAGE_SIZE), object : DataCallback<FollowItemList>() {
            override fun onSuccess(data: FollowItemList) {
                setSection(10, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadLiterature(keyword: String) {
        subscribe(searchDataManager.getSearchLiterature(keyword, 1, PAGE_SIZE), object : DataCallback<SearchLiteratureBean>() {
            override fun onSuccess(data: SearchLiteratureBean) {
                setSection(6, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadUtdItems(keyword: String) {
        subscribe(searchDataManager.getSearchUTD(keyword, 1, PAGE_SIZE), object : DataCallback<ResultItemsPage2<List<UTDModel>>>() {
            override fun onSuccess(data: ResultItemsPage2<List<UTDModel>>) {
                setSection(4, data.items, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    fun loadEbooks(keyword: String) {
        subscribe(bookSearcher.searchBooks(keyword, 1, PAGE_SIZE), object : DataCallback<DataList<BookSearchBean>>() {
            override fun onSuccess(data: DataList<BookSearchBean>) {
                if (keyword != searchWord) return
                exactBooks = data.result?.filter { it.exact } ?: emptyList()
                setSection(5, data.result, keyword)
            }

            override fun onError(error: ApiError): Boolean = true
        })
    }

    /** 分区的“查看更多”：切换到对应的结果 tab，没有对应 tab 的分区不切换 */
    fun onSectionClick(type: Int) {
        SECTION_TABS[type]?.let { view?.onMoreRequested(it) }
    }

    fun onKeywordClick(tag: String, pos: Int) {
        view?.onTagClick(tag, pos)
    }

    fun onSearchItemClick(item: SearchList.SearchListItem, pos: Int, type: Int) {
        view?.onSearchItemClick(item, pos, type)
    }

    fun onCourseClick(item: SearchCourseList, pos: Int) {
        view?.onCourseClick(item, pos)
    }

    fun onUptodateClick(item: UTDModel, pos: Int) {
        view?.onUptodateClick(item, pos, 4)
    }

    fun onLiteratureClick(item: SearchLiteratureBean.Items, pos: Int) {
        view?.onLiteratureClick(item, pos)
    }

    fun onDrugClick(item: SearchDrugList.SearchDrugItem, pos: Int) {
        view?.onDrugClick(item, pos)
    }

    fun onUserClick(item: FollowItem, pos: Int) {
        view?.onUserClick(item, pos)
    }

    fun onBookClick(item: BookSearchBean, pos: Int, fromType: Int) {
        view?.onBookClick(item, pos, pos, fromType)
    }

    fun onBoardClick(item: BoardItemBean, pos: Int) {
        view?.onBoardClick(item, pos)
    }

    fun onSubjectClick(item: SubjectList, pos: Int) {
        view?.onSubjectClick(item, pos)
    }

    fun onAdClick(item: SearchAdBean) {
        view?.onAdClick(item)
    }

    /** 关注或取消关注用户，成功后刷新该行的按钮 */
    fun toggleFollow(item: FollowItem) {
        val follow = !item.isFollowed
        val request = if (follow) searchDataManager.followUserByName(item.userId, item.userName)
        else searchDataManager.followUser(item.userId)
        subscribe(request, object : DataCallback<BaseState?>() {
            override fun onSuccess(data: BaseState?) {
                item.isFollowed = follow
                view?.onUserSubscribed(follow)
                rebuild()
            }
        })
    }

    /** 关注版块；已关注的版块点按钮进入版块 */
    fun toggleBoardFollow(item: BoardItemBean, pos: Int) {
        if (item.followStatus) {
            onBoardClick(item, pos)
            return
        }
        subscribe(boardRepository.followBoard(item.id, true), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                item.followStatus = true
                view?.onBoardSubscribed(true)
                rebuild()
            }
        })
    }
}
