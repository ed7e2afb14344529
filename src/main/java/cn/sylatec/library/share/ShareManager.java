package cn.sylatec.library.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.entity.Share;
import cn.sylatec.library.share.utils.Config;

/**
 * The share library's state: the app's platform ids (CONFIG), and the share under way, whose
 * platform and listener the platform screens and WXEntryActivity answer to. Also the short share
 * calls of the share panels.
 */
public class ShareManager {
    public static Context context;
    public static ShareConfig CONFIG;
    /** The share under way. */
    public static Platform mPlatform;
    public static DxyShareListener mListener;

    private static final ShareManager INSTANCE = new ShareManager(null);

    /** The screen the short share calls start from; the app's context when none was given. */
    private final Context from;

    private ShareManager(Context from) {
        this.from = from;
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public static ShareManager getInstance(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
        return c == null ? INSTANCE : new ShareManager(c);
    }

    /**
     * Set once at start: the app's ids with the platforms, and the platforms of the share panels
     * in their order.
     */
    public static void init(Context c, ShareConfig config) {
        context = c.getApplicationContext();
        CONFIG = config;
        String[] tags = {Config.Wechat, Config.WechatMoments, Config.SianWeibo, Config.QQ, Config.QZone};
        for (int i = 0; i < tags.length; i++) {
            Config.mShareConfig.put(tags[i], new Share(tags[i], i));
        }
    }

    /**
     * WeChat's answer to a share, from WXEntryActivity.
     */
    public static void handleWXResp(BaseResp resp) {
        DxyShareListener listener = mListener;
        if (listener == null || resp == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                listener.onComplete(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onCancel(mPlatform);
                break;
            default:
                listener.onError(mPlatform, new Error(resp.errCode, resp.errStr, ""));
                break;
        }
    }

    private DXYShare share() {
        return new DXYShare(from != null ? from : context);
    }

    public void shareWeibo(String text, DxyShareListener listener) {
        share().setPlatform(Platform.SINAWEIBO).setDxyShareListener(listener).shareText(text);
    }

    public void shareQQ(String title, String url, DxyShareListener listener) {
        share().setPlatform(Platform.QQ).setDxyShareListener(listener).shareWebPageHttp(title, "", url, null);
    }

    public void shareQzone(String title, String url, DxyShareListener listener) {
        share().setPlatform(Platform.QZONE).setDxyShareListener(listener).shareWebPageHttp(title, "", url, null);
    }

    public void shareWechat(String imageUrl, String title, String content, String url, DxyShareListener listener) {
        share().setPlatform(Platform.WECHAT).setDxyShareListener(listener).shareWebPageHttp(title, content, url, imageUrl);
    }

    public void shareWechatMoments(String imageUrl, String title, String content, String url, DxyShareListener listener) {
        share().setPlatform(Platform.WECHATMOMENT).setDxyShareListener(listener).shareWebPageHttp(title, content, url, imageUrl);
    }
}
