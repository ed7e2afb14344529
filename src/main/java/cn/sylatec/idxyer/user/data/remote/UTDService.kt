/*
 * Declares three RxJava 1 Retrofit endpoints: a topic list returned as raw JSON inside a Response,
 * the current user's UTDUser record, and a form POST carrying one field.
 */
package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.idxyer.uptodate.data.model.UTDUser

import com.google.gson.JsonObject

import rx.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * UpToDate
 */
interface UTDService {

    /**
     * UTD列表
     */
    @GET("/japi/platform/145020023")
    fun getUTDList(@Query("topicId") topicId: String): Observable<Response<JsonObject>>


    @GET("/japi/platform/145020024")
    fun getUtdUserInfo(): Observable<UTDUser>

    /**
     * The reply stays a raw JsonObject for the caller to parse; mc is sent as a single url-encoded
     * form field.
     */
    @FormUrlEncoded
    @POST("/japi/platform/145020021")
    fun getUtdUnifiedOrder(@Field("mc") mc: String): Observable<JsonObject>
}
