/*
 * Wraps the WeChat open SDK for login. An IWXAPI is built from the app id in the account store and
 * used to check that WeChat is installed and recent enough, to register the app, and to send an
 * authorization request. A new API object is created on every call.
 */
package cn.sylatec.sso.v2.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sso.SSOAccountStore;

public class WechatUtil {

    /**
     * 微信登陆相关方法
     */
	public static IWXAPI createApi(Context context) {
	    SSOAccountStore accountStore = SSOAccountStore.getInstance(context);
        return WXAPIFactory.createWXAPI(context, accountStore.wechatAppId, false);
    }

    public static boolean isInstalled(Context context,String appId) {
        return createApi(context).isWXAppInstalled();
    }

    public static boolean supportsAuthApi(Context context,String appId) {
        // Compares the installed WeChat's supported API level against a fixed minimum.
        return createApi(context).getWXAppSupportAPI() >= 570425345;
    }

    public static boolean isAvailable(Context context) {
        SSOAccountStore accountStore = SSOAccountStore.getInstance(context);
        String appId = accountStore.wechatAppId;
        String wechatCode = accountStore.wechatCode;
        String authToken = accountStore.authToken;
		// The cheap stored-value checks run first, so the SDK is queried only when an app id and
		// either a code or an auth token are present.
		return !TextUtils.isEmpty(appId) &&
			   (!TextUtils.isEmpty(wechatCode) || !TextUtils.isEmpty(authToken)) &&
			   isInstalled(context,appId) && supportsAuthApi(context,appId);
    }

    public static void register(Context context) {
        String appId = SSOAccountStore.getInstance(context).wechatAppId;
        IWXAPI iwxapi = createApi(context);
        iwxapi.registerApp(appId);
    }

    /**
     * 向微信发送登录请求
     */
    public static void sendAuthRequest(Context context) {
        IWXAPI iwxapi = createApi(context);
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user info, and the fixed state string goes out with the request.
        req.scope = "snsapi_userinfo";
        req.state = "dxy_sso_wechat_auth_sdk";
        iwxapi.sendReq(req);
    }
}
