/*
 * Declares two RxJava 2 Retrofit GETs, the message home header and the followed-content update
 * flag; each sends every map entry as a query parameter and resolves under the base URL's path.
 */
package cn.sylatec.idxyer.user.data.remote

import cn.sylatec.idxyer.user.data.model.FollowedContentUpdateBean
import cn.sylatec.idxyer.user.data.model.PrivateChatBasicBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface MessageServiceUpdate {

    /**
     * 消息首页
     */
    @GET("user/msgHeadInfo")
    fun getMessageList(@QueryMap map: MutableMap<String, Any>): Observable<PrivateChatBasicBean>

    /**
     * 关注动态更新
     */
    @GET("follow/content/has-update")
    fun getFollowedContentUpdate(@QueryMap map: MutableMap<String, Any>): Observable<FollowedContentUpdateBean>
}
