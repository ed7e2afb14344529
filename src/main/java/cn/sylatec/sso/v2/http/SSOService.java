package cn.sylatec.sso.v2.http;

import com.google.gson.JsonObject;

import java.util.Map;

import cn.sylatec.sso.v2.model.DxyWeChatOAuthBean;
import cn.sylatec.sso.v2.model.SSOBaseBean;
import cn.sylatec.sso.v2.model.SSOBaseResult;
import cn.sylatec.sso.v2.model.SSOCompleteBean;
import cn.sylatec.sso.v2.model.SSOEmailBindBean;
import cn.sylatec.sso.v2.model.SSOPasswordBean;
import cn.sylatec.sso.v2.model.SSOPhoneBindBean;
import cn.sylatec.sso.v2.model.SSORegBean;
import cn.sylatec.sso.v2.model.SSOSmsBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.model.SSOWechatCheckBean;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The sign-in service: sign-in, registration, password reset, account binding and the WeChat
 * steps. Every call is a form POST to the sign-in host (UrlConfig.authHost).
 */
public interface SSOService {

    // region sign-in

    @FormUrlEncoded
    @POST("api/login/v2/account")
    Call<SSOUserBean> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/login/v2/phoneCode")
    Call<SSOBaseBean> loginPhoneCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/login/v2/phone")
    Call<SSOUserBean> loginPhone(@FieldMap Map<String, String> params);

    /**
     * The captcha settings the security check starts with.
     */
    @FormUrlEncoded
    @POST("api/captcha/v2/init")
    Call<JsonObject> init(@Field("mc") String mc);

    // endregion

    // region registration

    @FormUrlEncoded
    @POST("api/register/v2/phoneCode")
    Call<SSOBaseBean> regPhoneS1(@FieldMap Map<String, String> params);

    /**
     * Checks a registration code; on success the message is the key that registering takes.
     */
    @FormUrlEncoded
    @POST("api/register/v2/checkCode")
    Call<SSOBaseBean> checkRegisterCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/register/v2/submit")
    Call<SSORegBean> register(@FieldMap Map<String, String> params);

    /**
     * Where the user is to send an uplink SMS (the message is the number, ext the text).
     */
    @FormUrlEncoded
    @POST("api/sms/v2/uplink")
    Call<SSOBaseBean> regUSMS(@Field("phone") String phone, @Field("countryCode") int countryCode);

    /**
     * Whether the uplink SMS has arrived; on success the message is the key.
     */
    @FormUrlEncoded
    @POST("api/sms/v2/uplinkStatus")
    Observable<SSOBaseBean> isReceivedCode(@Field("phone") String phone, @Field("countryCode") int countryCode);

    // endregion

    // region password

    @FormUrlEncoded
    @POST("api/password/v2/lookup")
    Call<SSOPasswordBean> getpasswd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/password/v2/phoneCode")
    Call<SSOPasswordBean> sendPasswordResetSms(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/password/v2/checkCode")
    Call<SSOSmsBean> getpasswdSMS(@Field("username") String username, @Field("code") String code,
                                  @Field("ac") String deviceId);

    @FormUrlEncoded
    @POST("api/password/v2/reset")
    Call<SSOBaseBean> getPasswdReset(@Field("username") String username, @Field("token") String token,
                                     @Field("code") String code, @Field("password") String password,
                                     @Field("password2") String password2, @Field("ac") String deviceId);

    // endregion

    // region account

    @FormUrlEncoded
    @POST("api/account/v2/password")
    Call<SSOBaseBean> accountModifyPwd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/account/v2/phoneCode")
    Call<SSOBaseBean> accountPhoneCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/account/v2/bindPhone")
    Call<SSOBaseResult<SSOPhoneBindBean>> modifyBindPhone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/account/v2/bindEmail")
    Call<SSOBaseResult<SSOEmailBindBean>> modifyBindEmail(@Field("token") String token, @Field("email") String email,
                                                          @Field("mc") String mc, @Field("ac") String deviceId);

    /**
     * Sends the code that completes a new account with a phone number.
     */
    @FormUrlEncoded
    @POST("api/complete/v2/phoneCode")
    Call<SSOBaseBean> completePhoneS1(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/complete/v2/phoneCode")
    Call<SSOBaseBean> completePhoneS1(@Field("phone") String phone, @Field("ac") String deviceId,
                                      @Field("username") String username, @Field("tempToken") String tempToken);

    @FormUrlEncoded
    @POST("api/complete/v2/phone")
    Call<SSOCompleteBean> completePhoneS2(@Field("phone") String phone, @Field("code") String code,
                                          @Field("username") String username, @Field("tempToken") String tempToken);

    // endregion

    // region WeChat

    /**
     * Exchanges a WeChat authorization code for a WeChat token, for the signed-in account.
     */
    @FormUrlEncoded
    @POST("api/wechat/v2/oauth")
    Call<DxyWeChatOAuthBean> accessToken(@Field("token") String token, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/wechat/v2/check")
    Call<SSOWechatCheckBean> checkWechatBindDXY(@Field("accessToken") String accessToken, @Field("openId") String openId,
                                                @Field("ac") String deviceId, @Field("mc") String mc);

    @FormUrlEncoded
    @POST("api/wechat/v2/login")
    Call<SSOUserBean> wechatLoginOrReg(@Field("accessToken") String accessToken, @Field("openId") String openId,
                                       @Field("ac") String deviceId, @Field("mc") String mc);

    @FormUrlEncoded
    @POST("api/wechat/v2/loginAs")
    Call<SSOUserBean> multiBoundUserLogin(@Field("username") String username, @Field("key") String key,
                                          @Field("appVersion") String appVersion, @Field("deviceInfo") String deviceInfo);

    @FormUrlEncoded
    @POST("api/wechat/v2/bind")
    Call<SSOBaseBean> wechatBind(@Field("token") String token, @Field("accessToken") String accessToken,
                                 @Field("openId") String openId, @Field("ac") String deviceId, @Field("mc") String mc);

    // endregion
}
