package cn.sylatec.idxyer.biz.post.data.remote

import cn.sylatec.idxyer.biz.post.data.model.FeaturedType
import cn.sylatec.idxyer.biz.post.data.model.PostAcademicList
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit endpoints; each call returns an Observable wrapper rather than running the request
 * immediately.
 */
interface PostService {

    /**
     * 精选类型
     */
    @GET("japi/platform/113020003")
    fun requestPostFeaturedType(@Query("type") tabId: Int)
            : Observable<FeaturedType>

    /**
     * 精选帖子列表
     */
    @GET("japi/platform/113020001")
    fun requestContentFromType(@Query("tabId") id: Int, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int)
            : Observable<PostAcademicList>

}
