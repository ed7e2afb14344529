package cn.sylatec.idxyer.user.data.remote

import com.google.gson.JsonObject

import rx.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户账号
 */
interface AuthService {

    /**
     * 获取登录状态
     */
    @FormUrlEncoded
    @POST("/api/login/status")
    fun getLoginStatusURL(@HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, String>): Observable<JsonObject>

    /**
     * 获取二维码
     */
    @GET("/accounts/qrlogin/code")
    fun getScanCodeURL(@Query("c") c: String, @HeaderMap headers: Map<String, String>): Observable<JsonObject>

    /**
     * 扫码登录
     */
    @FormUrlEncoded
    @POST("/accounts/qrlogin/login")
    fun getScanLogon(@HeaderMap headers: Map<String, String>, @FieldMap params: Map<String, String>): Observable<JsonObject>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/api/login/logout")
    fun getLoginOutStatus(@FieldMap params: Map<String, String>): Observable<JsonObject>
}
