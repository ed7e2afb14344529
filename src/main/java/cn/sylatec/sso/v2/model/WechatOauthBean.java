package cn.sylatec.sso.v2.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat OAuth access token and the openid it belongs to.
 */
public class WechatOauthBean {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("openid")
    public String openId;
}
