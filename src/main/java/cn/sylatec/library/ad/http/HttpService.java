/*
 * Declares the ad server endpoints for Retrofit: a GET for the ad list, a form-encoded POST of
 * signed statistics whose items arrive as one JSON string, and a GET to any URL for click
 * tracking. The two fixed paths carry the action as a query string appended to the base address.
 */
package cn.sylatec.library.ad.http;

import cn.sylatec.library.ad.model.AdvertisementListMessage;
import cn.sylatec.library.ad.model.PostResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpService {
    /**
     * 获取广告
     */
    @GET("api.php?action=getpostbanners")
    Call<AdvertisementListMessage> getAdvertisementList(@Query("sys_id") int sysId, @Query("username") String username);


    /**
     * 上传广告数据
     */
    @FormUrlEncoded
    @POST("api.php?action=postStatsData")
    Call<PostResultBean> postAdvertisements(@Field("appid")String appid, @Field("nonce") String nonce,
                                            @Field("timestamp")String timestamp, @Field("sign")String sign,
                                            @Field("items")String items);

    /**
     * 请求广告点击url
     */
    @GET
    Call<Void> clickAdvertisementUrl(@Url String url);


}
