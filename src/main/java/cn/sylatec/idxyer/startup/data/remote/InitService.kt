/*
 * Declares the Retrofit GET endpoints used at startup for forum categories, tips text, server
 * status and bid permission, as RxJava 1 Observables. The Response-wrapped calls expose the HTTP
 * status and headers along with the body.
 */
package cn.sylatec.idxyer.startup.data.remote

import cn.sylatec.idxyer.model.BbsCategoryList
import cn.sylatec.idxyer.model.CommonStatus
import cn.sylatec.idxyer.model.TipsText
import cn.sylatec.idxyer.model.UserAllowBid
import rx.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface InitService {
    /**
     * This path is shared with getAllowedBidURL, and the calls differ by the s value and version.
     */
    @GET("/bbs/bbsapi/mobile")
    fun getBbsCategoryListURL(@Query("s") method: String,
                              @Query("version") version: String): Observable<Response<BbsCategoryList>>

    @GET("/snsapi/copies")
    fun getTipsText(): Observable<TipsText>

    @GET("/server")
    fun getCommonStatusURL(): Observable<Response<CommonStatus>>

    @GET("/bbs/bbsapi/mobile")
    fun getAllowedBidURL(@Query("s") method: String): Observable<Response<UserAllowBid>>
}
