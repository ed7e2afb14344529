/*
 * A Retrofit interface for hybrid resource endpoints: patch info and test content per project,
 * plus a raw download of any address.
 */
package cn.sylatec.library.hybrid.model.api;

import cn.sylatec.library.hybrid.model.bean.ResPatchBean;
import cn.sylatec.library.hybrid.model.bean.ResTestBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface HybridApi {


    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * 获取资源版本信息
     */
    @POST("/api/resource/{projectId}/patch")
    Call<ResPatchBean> getResPatch(@Body RequestBody body,
                                   @Path("projectId") String project_id);

    /**
     * 获取测试资源内容
     */
    @GET("/api/resource/{projectId}/develop_tests")
    Call<ResTestBean> getResTest(@Path("projectId") String project_id);

}
