package cn.sylatec.sso.v2.model;

/**
 * The sign-in service's exchange of a WeChat code for a signed-in account: the WeChat token it got.
 */
public class DxyWeChatOAuthBean extends SSOBaseBean {

    public WechatOauthBean item;
}
