package cn.sylatec.idxyer.caselib.data.remote

import cn.sylatec.core.model.ResultItem
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.caselib.data.model.CaseCategory
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

/**
 * 病例库接口
 */
interface CaseLibService {

    /**
     * 病例分类
     */
    @GET("snsapi/medcase/category/list")
    fun getCategoryList(): Observable<ResultItemsList<CaseCategory>>

    /**
     * 分类下的病例帖，sortType 为排序方式
     */
    @GET("snsapi/medcase/post/list")
    fun getPostList(@Query("categoryId") categoryId: Int, @Query("sortType") sortType: Int,
                    @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<ResultItemsListPage2<CasePostItem>>

    /**
     * 我的病例帖
     */
    @GET("snsapi/medcase/post/mine")
    fun getMinePostList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<ResultItemsListPage2<CasePostItem>>

    /**
     * 帖子的入库状态，未入库时返回错误
     */
    @GET("snsapi/medcase/post/check")
    fun checkCaseLib(@Query("postId") postId: Long): Observable<ResultItem<Long>>
}
