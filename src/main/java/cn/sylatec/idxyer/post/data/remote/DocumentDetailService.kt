/*
 * Declares two RxJava 1 calls: a GET for a document's details by attachment id, and a form POST
 * that reports a post with a reason and returns raw JSON.
 */
package cn.sylatec.idxyer.post.data.remote

import cn.sylatec.idxyer.post.data.model.DocumentDetail
import com.google.gson.JsonObject
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DocumentDetailService {

    /**
     * 根据附件id获取文档详细
     */
    @GET("bbs/bbsapi/mobile?s=search_file_details")
    fun getAttachmentDetail(@Query("id") id: Int) : Observable<DocumentDetail>

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("/bbs/actions/abuse")
    fun getPostAbuseURL(
        @Field("id") postId: Long, @Field("reason") reason: String
    ): Observable<JsonObject>
}
