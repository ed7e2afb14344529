package cn.sylatec.core.network.statstics;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 统计上报接口（主站）。
 */
public interface StatisticsService {

    /**
     * 分享上报：ids 为 Base64 编码的分享内容，types 内容类型，plans 分享平台
     */
    @FormUrlEncoded
    @POST("snsapi/statistics/share")
    Observable<JsonObject> uploadShare(@Field("ids") String ids, @Field("types") String types,
                                       @Field("plans") String plans);
}
