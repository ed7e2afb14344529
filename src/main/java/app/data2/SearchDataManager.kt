/*
 * Wraps several search services, a board service, a documents service and a local history DAO
 * behind one class, handing back RxJava 1 or RxJava 2 observables according to the service each
 * call uses. Every method that takes a search keyword or user name returns an empty observable
 * when it is null or blank, so no request is made and subscribers only get completion. Most remote
 * searches also send SearchActivity.getSearchCategory(), read anew on each call. The private
 * function objects at the end unwrap Retrofit responses, turning an unsuccessful response into a
 * null value instead of an error.
 */
package app.data2

import android.text.TextUtils
import app.data.repository.UserManager
import app.util2.EncodeUtil
import api.TabFragmentProvider
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsPage2
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.core.model.SearchVideoData
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.board.data.remote.BoardService
import cn.sylatec.idxyer.model.BbsCategory
import cn.sylatec.idxyer.model.FollowItemList
import cn.sylatec.idxyer.model.InviteUserList
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords
import cn.sylatec.idxyer.post.data.remote.PostDetailService
import cn.sylatec.idxyer.search.data.model.SearchHotWord
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.search.data.model.UTDTrialState
import cn.sylatec.idxyer.search.data.remote.SearchService
import cn.sylatec.idxyer.search.data.remote.SearchUTDService
import cn.sylatec.idxyer.search.main.SearchActivity
import cn.sylatec.idxyer.user.data.remote.DocumentsService
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import io.reactivex.functions.Function
import retrofit2.Response
import rx.Observable
import rx.functions.Func1

class SearchDataManager(private val searchDBManager: SearchHistoryDao,
                        private val searchService: SearchService,
                        private val mainService: TabFragmentProvider,
                        private val searchUTDService: SearchUTDService,
                        private val postDetailService: PostDetailService,
                        private val documentsService: DocumentsService,
                        private val boardService: BoardService
) {

    /**
     * 历史搜索
     */
    fun getSearchHistory(): Observable<List<String>> {
        // The DAO's observable is returned as is through a cast, with no mapping of its items.
        return searchDBManager.loadSearchHistory() as Observable<List<String>>
    }


    /**
     * 首页搜索关键词
     */
    fun getSearchKeyWords(): io.reactivex.Observable<SearchKeyWords>? {
        // When mainService.searchKeyWords is null this returns null rather than an observable, so
        // callers must null-check. KeyWordsIdentityFunc passes each value through unchanged.
        return mainService.searchKeyWords?.map(KeyWordsIdentityFunc)
    }


    /**
     * 热搜词
     */
    fun getHotSearchWords(): Observable<List<String>?> {
        // HotWordFunc emits the body's items on a successful response and emits null otherwise, so
        // a failed request reaches onNext as null rather than onError.
        return searchService.getHotSearchWord().map(HotWordFunc)
    }

    /**
     * 搜索联想词
     */
    fun getAutoCompleteWords(keyword: String?): Observable<List<String>?> {
        // A whitespace-only keyword such as "  " counts as blank here. The keyword is passed
        // through EncodeUtil.base64Encode2String before the request, while getSearchKeywords sends
        // its keyword unchanged.
        return if (keyword == null || keyword.isBlank()) {
            Observable.empty()
        } else searchService.getSearchAutoCompleteURL(EncodeUtil.base64Encode2String(keyword)).map(HotWordListFunc)
    }

    /**
     * 保存到历史搜索记录
     */
    fun saveSearchHistory(keyword: String?) {
        // TextUtils.isEmpty rejects only null and "", so a whitespace-only keyword is still saved,
        // unlike the isNullOrBlank checks in the search methods.
        if (!TextUtils.isEmpty(keyword)) {
            searchDBManager.saveSearchHistory(keyword)
        }
    }

    /**
     * 根据关键字搜索话题
     */
    fun getSearchBoard(keyword: String?, searchId: String): io.reactivex.Observable<List<BoardItemBean>> {
        if (keyword.isNullOrBlank()) {
            return io.reactivex.Observable.empty()
        }
        // The map holds exactly two entries, searchId and keyword. After the blank check,
        // keyword.toString() yields the keyword text itself.
        val map = mutableMapOf<String, String>()
        map["searchId"] = searchId
        map["keyword"] = keyword.toString()
        // The board service receives the result of AlgorithmUtils.signBBSRequestParam rather than
        // the map, so any new parameter has to be put in the map before this call.
        val builder = AlgorithmUtils.signBBSRequestParam(map)
        return boardService.getSearchBoard(builder)
    }

    /**
     * 获取新版搜索联想词
     */
    fun getSearchKeywords(keyword: String?): Observable<ResultItemsList<String>> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            // No conversion happens here: the service's ResultItemsList is returned directly, and
            // the raw keyword is sent.
            searchService.getSearchKeywordURL(keyword)
        }
    }


    /**
     * 根据关键字和排序条件搜索帖子
     */
    fun getSearchPosts(keyword: String?,
                       page: Int,
                       count: Int,
                       time: Int,
                       sort: Int,
                       postType: Int,
                       type: Int): Observable<SearchList> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            // The category comes from SearchActivity's static getSearchCategory() at the moment of
            // the call, so two calls with the same arguments can differ if that value changes in
            // between.
            searchService.getSearchPostURL(keyword,
                page,
                count,
                time,
                sort,
                postType,
                SearchActivity.getSearchCategory(),
                type)
        }
    }

    /**
     * 根据关键字和排序条件搜索课程
     */
    fun getSearchCourses(keyword: String?,
                         searchId: String,
                         location: String,
                         page: Int,
                         count: Int,
                         type: Int,
                         sort: Int): io.reactivex.Observable<DataList<SearchCourseList>> {

        return if (keyword.isNullOrBlank()) {
            io.reactivex.Observable.empty()
        } else {
            // A SearchVideoData request object carries the paging and filter values: page goes
            // into pageNum, count into pageSize, and type into chargeType.
            val searchVideoData = SearchVideoData()
            searchVideoData.keyword = keyword
            searchVideoData.pageNum = page
            searchVideoData.pageSize = count
            searchVideoData.chargeType = type
            searchVideoData.sort = sort
            searchVideoData.searchId = searchId
            searchVideoData.location = location
            mainService.searchCourses(searchVideoData)
        }
    }

    /**
     * 根据关键字搜索新闻
     */
    fun getSearchNews(keyword: String?, page: Int, count: Int): Observable<SearchList> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else searchService.getSearchURL("news",
            keyword,
            page,
            count,
            SearchActivity.getSearchCategory())

    }


    /**
     * 根据关键字搜索医典
     */
    fun getSearchUTD(keyword: String?, page: Int, count: Int): Observable<ResultItemsPage2<List<UTDModel>>> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            // This search goes through searchUTDService rather than searchService, and its result
            // is returned without mapping.
            searchUTDService.getSearchUTDURL(keyword, page, count, SearchActivity.getSearchCategory())
        }
    }

    /**
     * 疾病指南
     */
    fun getDiseaseGuide(keyword: String?, page: Int, count: Int): Observable<SearchList> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            searchService.getSearchURL("diseaseGuide",
                keyword,
                page,
                count,
                SearchActivity.getSearchCategory())
        }
    }


    /**
     * 根据关键字搜索药品
     */
    fun getSearchDrugs(keyword: String?, page: Int, count: Int): Observable<SearchDrugList> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else searchService.getSearchDrugURL(keyword, page, count, SearchActivity.getSearchCategory())

    }

    /**
     * 根据关键字搜索用户
     */
    fun getSearchUsers(keyword: String?, page: Int, count: Int): Observable<FollowItemList> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            // The fourth argument is always false for every call made from here.
            searchService.getSearchUserUrl(keyword,
                page,
                count,
                false,
                SearchActivity.getSearchCategory())
        }

    }


    /**
     * 搜索文献
     */
    fun getSearchLiterature(keyword: String?, page: Int, count: Int): Observable<SearchLiteratureBean> {
        return if (keyword.isNullOrBlank()) {
            Observable.empty()
        } else {
            documentsService.getSearchLiteratureURL(keyword, page, count, SearchActivity.getSearchCategory())
        }
    }

    /**
     * 关注用户
     */
    fun followUser(userId: Long): Observable<BaseState?> {
        return UserManager.getInstance().unsubscribeUser(userId)
    }

    /**
     * 关注高手
     */
    fun followUserByName(userId: Long, userName: String): Observable<BaseState?> {
        // Delegates to the UserManager singleton's subscribeUser with both the id and the name.
        return UserManager.getInstance().subscribeUser(userId, userName)
    }

    /**
     * 清空搜索历史
     */
    fun clearSearchHistory() {
        searchDBManager.clearSearchHistory()
    }

    /**
     * 获取bbs板块itemId、title、sub
     */
    fun getBbsCategories(categoryIdStr: String?,
                         categoryTypeArray: Array<String>?): Observable<MutableList<BbsCategory>> {
        // Both arguments may be null and are handed to the DAO query unchanged; there is no
        // empty-input shortcut here.
        return searchDBManager.queryBbsCategories(categoryIdStr, categoryTypeArray)
    }

    /**
     * 获取邀请的用户
     */
    fun getInviteUsers(userName: String?): Observable<InviteUserList?> {
        return if (userName.isNullOrBlank()) {
            Observable.empty()
        } else
            searchService.getSearchUser("invite_user", userName).map(InviteUserListFunc)
    }

    /**
     * 获取推荐用户
     */
    fun getRecommendInviteUsers(topicId: Long, page: Int): Observable<InviteUserList?> {
        // Unlike getInviteUsers, no input check is made, so a request is always sent;
        // InviteUserFunc unwraps it the same way.
        return searchService.getRecommendInviteUser(topicId, page).map(InviteUserFunc)
    }

    /**
     * 请求医典试用状态
     */
    fun getUtdTrialState(username: String, mc: String, ac: String): Observable<UTDTrialState> {
        // The three arguments go to getUTDTrialState in one map under the fixed keys app-username,
        // app-mc and app-ac.
        val map = mapOf(
            "app-username" to username,
            "app-mc" to mc,
            "app-ac" to ac
        )
        return searchUTDService.getUTDTrialState(map)
    }


    /****************************************************lambda  function*************************************************/

    private object KeyWordsIdentityFunc : Function<SearchKeyWords, SearchKeyWords> {
        /**
         * Identity mapping: the input object is emitted as the output.
         */
        override fun apply(it: SearchKeyWords): SearchKeyWords {
            return it
        }
    }

    /**
     * On a successful response with a non-null body the items list is returned, which may itself
     * be null; any other response maps to null.
     */
    private object HotWordFunc : Func1<Response<SearchHotWord>, List<String>?> {
        override fun call(s: Response<SearchHotWord>?): List<String>? {
            return if (s?.isSuccessful == true && s.body() != null) {
                s.body()?.items
            } else null
        }
    }

    /**
     * Same logic as HotWordFunc, used only by getAutoCompleteWords.
     */
    private object HotWordListFunc : Func1<Response<SearchHotWord>, List<String>?> {
        override fun call(response: Response<SearchHotWord>?): List<String>? {
            return if (response?.isSuccessful == true && response.body() != null) {
                response.body()?.items
            } else null
        }
    }

    /**
     * Success alone is checked, so a successful response whose body is null also yields null.
     */
    private object InviteUserListFunc : Func1<Response<InviteUserList>, InviteUserList?> {
        override fun call(response: Response<InviteUserList>?): InviteUserList? {
            if (response?.isSuccessful == true) {
                return response.body()
            }
            return null
        }
    }

    private object InviteUserFunc : Func1<Response<InviteUserList>, InviteUserList?> {
        override fun call(response: Response<InviteUserList>?): InviteUserList? {
            return if (response?.isSuccessful == true) {
                response.body()
            } else {
                null
            }
        }
    }
}
