/*
 * Starts a share through the DXYShare builder: either a plain-text post to one platform, or a
 * web-page card with title, text, link and thumbnail, where both web-page methods funnel into
 * shareWebPage. Each call builds a fresh DXYShare and reports back through the given listener.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.share.DXYShare;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;

public class ShareUtils {

    public static void shareToWeibo(Context context, String shareText, DxyShareListener shareListener) {
        new DXYShare(context)
            .setPlatform(Platform.SINAWEIBO)
            .setDxyShareListener(shareListener)
            .shareText(shareText);
    }

    public static void shareToWechat(Context context, String image, String title, String text, String url, DxyShareListener shareListener) {
        shareWebPage(context, Platform.WECHAT, shareListener, title, text, url, image);
    }

    public static void shareToWechatMoments(Context context, String image, String title, String text, String url, DxyShareListener shareListener) {
        shareWebPage(context, Platform.WECHATMOMENT, shareListener, title, text, url, image);
    }

    /**
     * A null or empty image falls back to a fixed hosted icon, so every web-page share carries a
     * thumbnail; the arguments are reordered here into the order shareWebPageHttp takes.
     */
    private static void shareWebPage(Context context, Platform platform, DxyShareListener shareListener, String title, String text, String url, String image) {
        if (TextUtils.isEmpty(image)) {
            image = "http://assets.example/app/touch/img/icon-02.png";
        }

        new DXYShare(context)
            .setPlatform(platform)
            .setDxyShareListener(shareListener)
            .shareWebPageHttp(title, text, url, image);
    }

}
