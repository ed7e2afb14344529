/*
 * Retrofit endpoints for the resource service: a POST that sends client state and gets back patch
 * details, a GET that lists published test packages, and a download of any absolute URL.
 */
package cn.sylatec.library.hybrid.api;

import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.model.ResTestBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HybridApi {
    @POST("/api/resource/{projectId}/patch")
    Call<ResPatchBean> getResPatch(@Body ResRequestBean data, @Path("projectId") String projectId);

    @GET("/api/resource/{projectId}/develop_tests")
    Call<ResTestBean> getResTest(@Path("projectId") String projectId);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
