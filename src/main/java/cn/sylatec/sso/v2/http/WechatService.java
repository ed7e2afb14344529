package cn.sylatec.sso.v2.http;

import cn.sylatec.sso.v2.model.WechatOauthBean;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WeChat's OAuth web API: the token for an authorization code, and the WeChat profile.
 */
public interface WechatService {

    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    Call<WechatOauthBean> accessToken(@Query("appid") String appId, @Query("secret") String secret,
                                      @Query("code") String code);

    @GET("sns/userinfo")
    Call<WechatUserInfoBean> userInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
