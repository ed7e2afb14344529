package cn.sylatec.library.dxycore.network.service

import cn.sylatec.library.dxycore.model.ServerTimeBean

import io.reactivex.Observable

import retrofit2.http.GET

/**
 * The call returns the Observable wrapper directly, not a BaseResp envelope like the other services.
 */
interface BBSApiService {

    @GET("japi/platform/123110004")
    fun getServerTimestamp(): Observable<ServerTimeBean>
}
