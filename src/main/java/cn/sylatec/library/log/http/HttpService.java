package cn.sylatec.library.log.http;

import cn.sylatec.library.log.model.UploadResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 功能：接口定义文档
 */
public interface HttpService {
    /**
     * 上传日志
     */
    @FormUrlEncoded
    @POST("_da_app")
    Observable<UploadResponseBean> uploadJson(
            @Field("logType") int logType,
            @Field("ls") String encryptJson,
            @Field("sid") String sid,
            @Field("sign") String sign
    );
}
