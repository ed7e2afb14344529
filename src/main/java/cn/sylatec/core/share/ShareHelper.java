/*
 * Routes a share request to DXYShare by platform and content type, and also reports shares and
 * builds a styled hint text. share() checks Sina Weibo first, then WeChat mini programs when
 * requested, and otherwise dispatches on ShareType. Each route builds a fresh DXYShare with the
 * platform and listener. Most routes pick an image source in order: resource id, local file path,
 * then remote URL, filling in a default image URL when the remote URL is empty. reportShare
 * encodes the content and uploads it together with the platform's server code.
 */
package cn.sylatec.core.share;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.error.ApiError;
import provider.EventBusProvider;
import app.subscriber.ErrorSubscriber;
import app.util2.EncodeUtils;
import app.util2.SpanBuilder;

import cn.sylatec.core.R;
import cn.sylatec.core.model.ShareInfoBean;
import cn.sylatec.core.network.statstics.StatisticsInjectTarget;
import cn.sylatec.library.share.DXYShare;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;

import com.google.gson.JsonObject;

public class ShareHelper {

    public static void share(Context context, Platform platform,
            ShareInfoBean shareInfoBean,
            ShareType shareType, DxyShareListener shareListener, boolean miniProgram) {
        // Weibo overrides both shareType and miniProgram: the caller's bean content is overwritten
        // with title, a space, the URL and a mention suffix, then sent as plain text.
        if (platform == Platform.SINAWEIBO) {
            shareInfoBean.setShareContent(
                    shareInfoBean.getShareTitle() + " " + shareInfoBean.getShareUrl() + " @示例应用");
            shareText2(context, Platform.SINAWEIBO, shareInfoBean, shareListener);
        } else if (miniProgram && platform == Platform.WECHAT) {
            shareMiniProgram(context, shareInfoBean, shareListener);
        } else {
            switch (shareType) {
                case TEXT:
                    shareText2(context, platform, shareInfoBean, shareListener);
                    break;
                case IMAGE:
                    shareImage(context, platform, shareInfoBean, shareListener);
                    break;
                case WEBPAGE:
                    shareWebPage(context, platform, shareInfoBean, shareListener);
                    break;
                case VIDEO:
                    shareVideo2(context, platform, shareInfoBean, shareListener);
                    break;
                // TEXTANDIMAGE and MUSIC have no route of their own and reach this default, so
                // they are shared as a web page.
                default:
                    shareWebPage(context, platform, shareInfoBean, shareListener);
                    break;
            }
        }
    }


    /**
     * 分享网页路由
     */
    private static void shareWebPage(Context context, Platform platform,
            ShareInfoBean shareInfoBean, DxyShareListener shareListener) {
        DXYShare dxyShare = new DXYShare(context).setPlatform(platform)
                .setDxyShareListener(shareListener);
        // A positive resource id wins over a file path and URL; the remote-URL branch runs only
        // when neither an id nor a path is set.
        if (shareInfoBean.getImageResId() > 0) {
            dxyShare.shareWebPageRes(shareInfoBean.getShareTitle(), shareInfoBean.getShareContent(),
                    shareInfoBean.getShareUrl(), shareInfoBean.getImageResId());
        } else if (!TextUtils.isEmpty(shareInfoBean.getImageFilePath())) {
            dxyShare.shareWebPageLocal(shareInfoBean.getShareTitle(),
                    shareInfoBean.getShareContent(),
                    shareInfoBean.getShareUrl(), shareInfoBean.getImageFilePath());
        } else {
            // Writes the default image URL back into the bean, so the caller's object keeps it
            // after the call.
            if (TextUtils.isEmpty(shareInfoBean.getImageUrl())) {
                shareInfoBean
                        .setImageUrl("http://assets.example/app/touch/img/icon-02.png");
            }
            // Parameters are appended with '&' when the URL already has a query and '?' otherwise,
            // e.g. a URL ending in ?id=7 shared to WeChat becomes ?id=7&sf=1&dn=2. Platforms
            // outside the three cases get only sf, and the resource and local-file branches above
            // send the URL unchanged.
            StringBuilder shareUrl = new StringBuilder(shareInfoBean.getShareUrl());
            if (shareInfoBean.getShareUrl().contains("?")) {
                shareUrl.append("&sf=1");
            } else {
                shareUrl.append("?sf=1");
            }
            switch (platform) {
                case WECHATMOMENT:
                    shareUrl.append("&dn=1");
                    break;
                case WECHAT:
                    shareUrl.append("&dn=2");
                    break;
                case SINAWEIBO:
                    shareUrl.append("&dn=3");
                    break;
                default:
                    break;
            }
            dxyShare.shareWebPageHttp(shareInfoBean.getShareTitle(),
                    shareInfoBean.getShareContent(),
                    shareUrl.toString(), shareInfoBean.getImageUrl());
        }
    }

    private static void shareText2(Context context, Platform platform,
            ShareInfoBean shareInfoBean, DxyShareListener shareListener) {
        // Sends only the bean's content; the title, URL and image fields are not read.
        new DXYShare(context).setPlatform(platform)
                .setDxyShareListener(shareListener)
                .shareText(shareInfoBean.getShareContent());
    }

    private static void shareImage(Context context, Platform platform,
            ShareInfoBean shareInfoBean, DxyShareListener shareListener) {
        DXYShare dxyShare = new DXYShare(context).setPlatform(platform)
                .setDxyShareListener(shareListener);
        // Uses the same image precedence as shareWebPage, but shares only the image, with no title
        // or URL.
        if (shareInfoBean.getImageResId() > 0) {
            dxyShare.shareImageRes(shareInfoBean.getImageResId());
        } else if (!TextUtils.isEmpty(shareInfoBean.getImageFilePath())) {
            dxyShare.shareImageLocal(shareInfoBean.getImageFilePath());
        } else {
            if (TextUtils.isEmpty(shareInfoBean.getImageUrl())) {
                shareInfoBean
                        .setImageUrl("http://assets.example/app/touch/img/icon-02.png");
            }
            dxyShare.shareImageHttp(shareInfoBean.getImageUrl());
        }
    }

    private static void shareVideo2(Context context, Platform platform,
            ShareInfoBean shareInfoBean, DxyShareListener shareListener) {
        // Passes the bean's image URL as it is, without the resource-id or file-path checks or the
        // default URL the other routes apply.
        new DXYShare(context).setPlatform(platform)
                .setDxyShareListener(shareListener)
                .shareVideo(shareInfoBean.getShareTitle(), shareInfoBean.getShareContent(),
                        shareInfoBean.getShareUrl(), shareInfoBean.getImageUrl());
    }

    /**
     * Always targets Platform.WECHAT. A non-null bitmap is checked ahead of the resource id, file
     * path and remote URL, and every branch passes the share URL, mini-program id and path, title
     * and content.
     */
    public static void shareMiniProgram(Context context, ShareInfoBean shareInfoBean,
            DxyShareListener listener) {
        DXYShare dxyShare = new DXYShare(context).setPlatform(Platform.WECHAT)
                .setDxyShareListener(listener);
        if (shareInfoBean.getImageBitmap() != null) {
            dxyShare.shareMiniProgramBitmap(shareInfoBean.getShareUrl(),
                    shareInfoBean.getMiniProgramId(), shareInfoBean.getMiniProgramPath(),
                    shareInfoBean.getShareTitle(), shareInfoBean.getShareContent(),
                    shareInfoBean.getImageBitmap());
        } else if (shareInfoBean.getImageResId() > 0) {
            dxyShare.shareMiniProgramRes(shareInfoBean.getShareUrl(),
                    shareInfoBean.getMiniProgramId(),
                    shareInfoBean.getMiniProgramPath(), shareInfoBean.getShareTitle(),
                    shareInfoBean.getShareContent(), shareInfoBean.getImageResId());
        } else if (!TextUtils.isEmpty(shareInfoBean.getImageFilePath())) {
            dxyShare.shareMiniProgramLocal(shareInfoBean.getShareUrl(),
                    shareInfoBean.getMiniProgramId(),
                    shareInfoBean.getMiniProgramPath(), shareInfoBean.getShareTitle(),
                    shareInfoBean.getShareContent(), shareInfoBean.getImageFilePath());
        } else {
            if (TextUtils.isEmpty(shareInfoBean.getImageUrl())) {
                shareInfoBean.setImageUrl("http://assets.example/app/touch/img/icon-02.png");
            }
            dxyShare.shareMiniProgramHttp(shareInfoBean.getShareUrl(),
                    shareInfoBean.getMiniProgramId(),
                    shareInfoBean.getMiniProgramPath(), shareInfoBean.getShareTitle(),
                    shareInfoBean.getShareContent(), shareInfoBean.getImageUrl());

        }
    }

    /**
     * 该渠道对应的服务端code
     */
    public static String platformCode(Platform platform) {
        // Platforms without a case are not handled by the switch, which has no default, so they
        // return the initial value unchanged.
        String plan = "";
        switch (platform) {
            case WECHATMOMENT:
                plan = "4";//朋友圈
                break;
            case WECHAT:
                plan = "3";//微信好友
                break;
            case SINAWEIBO:
                plan = "2";//新浪微博
                break;
            case QQ:
                plan = "6";//qq
                break;
            case QZONE:
                plan = "5";//qq空间
                break;
        }
        return plan;
    }

    /**
     * 上报分享内容
     */
    public static void reportShare(Platform platform, String content) {
        // The content is Base64-encoded before upload, the type is fixed to "1", and the plan is
        // the platform code from platformCode.
        String ids = EncodeUtils.base64EncodeString(content);
        String types = "1";
        String plans = ShareHelper.platformCode(platform);
        StatisticsInjectTarget
                .getInstance()
                .uploadShare(ids, types, plans)
                .compose(EventBusProvider.get())
                .subscribe(new ErrorSubscriber<JsonObject>(null) {
                    @Override
                    public boolean shouldInterceptError(ApiError apiError) {
                        return false;
                    }
                });
    }

    public static CharSequence buildShareHint(Context context) {
        // Returns null for a null context, so callers must handle a null hint.
        if (context == null) {
            return null;
        }
        // Joins two string resources with a space, then applies the colour resource and bold
        // through SpanBuilder before create() builds the CharSequence.
        return SpanBuilder
                .from(context.getString(R.string.share_wechat_every_day))
                .append(" ")
                .append(context.getString(R.string.share_add_one_dingdang))
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_f89d4a))
                .setBold()
                .create();
    }
}
