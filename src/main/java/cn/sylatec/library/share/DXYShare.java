package cn.sylatec.library.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.sina.DXYSinaActivity;
import cn.sylatec.library.share.api.wx.DXYWeChatShare;
import cn.sylatec.library.share.entity.Error;

/**
 * One share, to the platform set on it: WeChat through the WeChat SDK (DXYWeChatShare), Weibo
 * through DXYSinaActivity, QQ and QZone through QQ Connect, a link to the clipboard. The listener
 * hears how it ended.
 */
public class DXYShare {
    private final Context context;
    private Platform platform = Platform.WECHAT;
    private DxyShareListener listener;

    public DXYShare(Context context) {
        this.context = context;
        ShareManager.getInstance(context);
    }

    public DXYShare setPlatform(Platform platform) {
        this.platform = platform;
        return this;
    }

    public DXYShare setDxyShareListener(DxyShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Makes this share the one under way, whose answer the platform screens report. */
    private void begin() {
        ShareManager.mPlatform = platform;
        ShareManager.mListener = listener;
    }

    private boolean isWeChat() {
        return platform == Platform.WECHAT || platform == Platform.WECHATMOMENT
                || platform == Platform.WECHAT_FAVORITE;
    }

    public void shareText(String text) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startText(text);
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startText(context, text);
        } else if (platform == Platform.COPYURL) {
            copy(text);
        } else {
            shareToTencent(null, text, null, null);
        }
    }

    public void shareImageRes(int imageRes) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startImageRes(imageRes);
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startImageRes(context, imageRes, "");
        } else {
            unsupported();
        }
    }

    public void shareImageLocal(String imagePath) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startImageLocal(imagePath);
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startImageLocal(context, imagePath, "");
        } else {
            shareToTencent(null, null, null, imagePath);
        }
    }

    public void shareImageHttp(String imageUrl) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startImageHttp(imageUrl);
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startImageHttp(context, imageUrl, "");
        } else {
            shareToTencent(null, null, null, imageUrl);
        }
    }

    public void shareWebPageRes(String title, String desc, String url, int thumbResId) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startWebPageRes(title, desc, url, thumbResId);
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startWebPageRes(context, title, desc, url, thumbResId);
        } else if (platform == Platform.COPYURL) {
            copy(url);
        } else {
            shareToTencent(title, desc, url, null);
        }
    }

    public void shareWebPageLocal(String title, String desc, String url, String thumbPath) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startWebPageLocal(title, desc, url, new File(thumbPath));
        } else if (platform == Platform.SINAWEIBO) {
            DXYSinaActivity.startWebPageLocal(context, title, desc, url, new File(thumbPath));
        } else if (platform == Platform.COPYURL) {
            copy(url);
        } else {
            shareToTencent(title, desc, url, thumbPath);
        }
    }

    public void shareWebPageHttp(String title, String desc, String url, String thumbUrl) {
        begin();
        if (isWeChat()) {
            if (TextUtils.isEmpty(thumbUrl)) {
                new DXYWeChatShare(context).startWebPage(title, desc, url);
            } else {
                new DXYWeChatShare(context).startWebPageHttp(title, desc, url, thumbUrl);
            }
        } else if (platform == Platform.SINAWEIBO) {
            if (TextUtils.isEmpty(thumbUrl)) {
                DXYSinaActivity.startWebPage(context, title, desc, url);
            } else {
                DXYSinaActivity.startWebPageHttp(context, title, desc, url, thumbUrl);
            }
        } else if (platform == Platform.COPYURL) {
            copy(url);
        } else {
            shareToTencent(title, desc, url, thumbUrl);
        }
    }

    public void shareVideo(String title, String desc, String url, String thumbUrl) {
        begin();
        if (isWeChat()) {
            new DXYWeChatShare(context).startVideo(title, desc, url, thumbUrl);
        } else {
            shareWebPageHttp(title, desc, url, thumbUrl);
        }
    }

    public void shareMiniProgramBitmap(String url, String appId, String path, String title, String desc, Bitmap thumb) {
        begin();
        new DXYWeChatShare(context).startMiniProgram(url, appId, path, title, desc, thumb);
    }

    public void shareMiniProgramRes(String url, String appId, String path, String title, String desc, int thumbResId) {
        begin();
        new DXYWeChatShare(context).startMiniProgramRes(url, appId, path, title, desc, thumbResId);
    }

    public void shareMiniProgramLocal(String url, String appId, String path, String title, String desc, String thumbPath) {
        begin();
        new DXYWeChatShare(context).startMiniProgramLocal(url, appId, path, title, desc, thumbPath);
    }

    public void shareMiniProgramHttp(String url, String appId, String path, String title, String desc, String thumbUrl) {
        begin();
        new DXYWeChatShare(context).startMiniProgramHttp(url, appId, path, title, desc, thumbUrl);
    }

    private void copy(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("分享的链接", text));
            if (listener != null) {
                listener.onComplete(Platform.COPYURL);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(Platform.COPYURL, new Error(e.getMessage()));
            }
        }
    }

    private void unsupported() {
        if (listener != null) {
            listener.onError(platform, new Error(1, "暂不支持该分享方式", ""));
        }
    }

    /**
     * QQ and QZone take a web page (title and link) or an image; text alone they refuse.
     */
    private void shareToTencent(String title, String desc, String url, String image) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(image)) {
            unsupported();
            return;
        }
        if (!(context instanceof Activity)) {
            unsupported();
            return;
        }
        String qqId = ShareManager.CONFIG != null ? ShareManager.CONFIG.getQqId() : null;
        Tencent tencent = Tencent.createInstance(qqId, context);
        final Platform target = platform;
        IUiListener uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onComplete(target);
                }
            }

            @Override
            public void onError(UiError e) {
                if (listener != null) {
                    listener.onError(target, new Error(e.errorCode, e.errorMessage, e.errorDetail));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(target);
                }
            }
        };
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(url)) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", image);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", desc);
            params.putString("targetUrl", url);
        }
        if (platform == Platform.QZONE) {
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(image)) {
                images.add(image);
            }
            params.putStringArrayList("imageUrl", images);
            tencent.shareToQzone((Activity) context, params, uiListener);
        } else {
            if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(url)) {
                params.putString("imageUrl", image);
            }
            tencent.shareToQQ((Activity) context, params, uiListener);
        }
    }
}
