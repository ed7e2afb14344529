/*
 * Declares Retrofit calls for a client monitoring service: reading the client's monitor task
 * states, reporting a task status and querying for an app update. These paths have no leading
 * slash, so they resolve relative to the base URL's path.
 */
package cn.sylatec.library.dxycore.network.service

import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.DxyUpdateBean
import cn.sylatec.library.dxycore.model.MonitorTaskState
import cn.sylatec.library.dxycore.model.ResponseDataUnsure

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Needed for the same reason as in OpenClassService: without it the Map<String, Any> query maps
 * get a wildcard type that Retrofit rejects.
 */
@JvmSuppressWildcards
interface ToDPublicService {
    /**
     * Each call returns an Observable wrapper around BaseResp, and the query map is sent as URL
     * parameters.
     */
    @GET("app-monitor/app/client/exist")
    fun getAppMonitorClientExist(@QueryMap map: Map<String, Any>): Observable<BaseResp<MutableList<MonitorTaskState>>>

    @POST("app-monitor/app/client/task/status/update")
    fun postAppMonitorTaskStatus(@Body bodyRequest: RequestBody, @QueryMap map: Map<String, Any>): Observable<BaseResp<ResponseDataUnsure>>

    @POST("app-monitor/app/client/version/query")
    fun postAppMonitorVersionQuery(@Body bodyRequest: RequestBody, @QueryMap map: Map<String, Any>): Observable<BaseResp<DxyUpdateBean>>
}
