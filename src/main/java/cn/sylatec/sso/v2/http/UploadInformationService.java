package cn.sylatec.sso.v2.http;

import cn.sylatec.library.push.model.SSOUploadStatus;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description：上传信息的接口
 */

public interface UploadInformationService {

    /**
     * The body is a string map posted as JSON, and the result is wrapped in Observable rather
     * than a plain Call.
     */
    @POST("japi/platform/118020010")
    Observable<SSOUploadStatus> uploadContent(@Body Map<String, String> body);
}
