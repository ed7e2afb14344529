/*
 * Retrofit interface for the multipart image upload: each call posts the given text fields plus
 * one file part to a path resolved against the client's base URL.
 */
package cn.sylatec.library.jsbridge.http;

import cn.sylatec.library.jsbridge.model.UploadImageResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 图片上传接口
 */
public interface IdxyerService {
    @Multipart
    @POST("snsapi/home/images/private/upload")
    Call<UploadImageResponse> upload(
            @PartMap Map<String, RequestBody> fieldMap,
            @Part MultipartBody.Part filePartMap
    );
}
