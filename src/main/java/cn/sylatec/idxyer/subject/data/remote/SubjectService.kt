/*
 * Retrofit GET, returning an RxJava 1 Observable, that turns push on or off for specialId
 * according to cancel.
 */
package cn.sylatec.idxyer.subject.data.remote

import com.google.gson.JsonObject

import rx.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface SubjectService {

    //专说开启或关闭推送
    @GET("/japi/platform/123120053")
    fun openOrCloseSubjectPush(@Query("specialId") specialId: Int,
                               @Query("cancel") cancel: Boolean): Observable<JsonObject>

}
