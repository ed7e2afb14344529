package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.idxyer.user.data.model.MineAd
import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 我的（更新版本）
 */
interface ProfileServiceUpdate {

    /**
     * 我的 个人中心上半部分
     */
    @GET("talent/identify/detail")
    fun getTalentIdentifyDetail(@QueryMap map: MutableMap<String, Any>): Observable<TalentIdentifyDetail>

    /**
     * 获取banner图片
     */
    @GET("sys/myAdPosition")
    fun getMineAd(@QueryMap map: MutableMap<String, Any>) : Observable<MineAd>
}
