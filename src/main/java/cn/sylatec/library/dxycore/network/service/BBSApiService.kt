package cn.sylatec.library.dxycore.network.service

import cn.sylatec.library.dxycore.model.ServerTimeBean

import mn.l_2

import retrofit2.http.GET

/**
 * The call returns the l_2 wrapper directly, not a BaseResp envelope like the other services.
 */
interface BBSApiService {

    @GET("japi/platform/123110004")
    fun getServerTimestamp(): l_2<ServerTimeBean>
}
