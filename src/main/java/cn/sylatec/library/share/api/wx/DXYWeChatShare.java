/*
 * Sends text, video, image, web-page and mini-program shares to WeChat through the WeChat open
 * SDK. The constructor builds an IWXAPI for the configured app id and registers it. Each public
 * start method validates its input, obtains a bitmap from a resource, file, URL or the app icon,
 * scales it into a thumbnail and fills a WXMediaMessage. Messages other than mini programs go
 * through sendToWX, whose scene follows ShareManager.mPlatform, while errors are reported to
 * ShareManager.mListener. Mini-program settings come from a static WeChatConfig shared by all
 * instances.
 */
package cn.sylatec.library.share.api.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sylatec.library.share.R;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.LoadNetworkImage;
import cn.sylatec.library.share.api.LoadNetworkImageCallBack;
import cn.sylatec.library.share.utils.ByteUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Works as a per-share helper: the Context it holds is used for strings, resources and the app
 * icon, and mApi for the install check and sending.
 */
public class DXYWeChatShare {
    /**
     * Width and height in pixels of the square thumbnail made for video, image and web-page
     * shares.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Static and created lazily, so one configuration is shared by every instance.
     */
    private static WeChatConfig mWeChatConfig;

    private Context context;
    private IWXAPI mApi;

    /**
     * The only place the config is created; startMiniProgram reads the field directly, so a
     * mini-program type applies only after this getter has been called and a type has been set.
     */
    public static WeChatConfig getWeChatConfig() {
        if (mWeChatConfig == null) {
            mWeChatConfig = new WeChatConfig();
        }
        return mWeChatConfig;
    }

    /**
     * Registration happens once per instance, in the constructor, before any start method can send
     * a request.
     */
    public DXYWeChatShare(Context context) {
        this.context = context;

        String wxID = ShareManager.CONFIG.getWxId();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(context, wxID);
        // 将该app注册到微信
        mApi.registerApp(wxID);
    }

    /**
     * 纯文本
     */
    public void startText(String text) {
        // An absent WeChat app is reported before the input is checked, so it takes precedence
        // over missing text.
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            onShareError(context.getString(R.string.missing_parameters));
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text is also set as the message description.
        msg.description = text;

        sendToWX(msg);
    }

    public void startVideo(final String title, final String desc, final String url, String thumbUrl) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }
        // Both the video URL and its thumbnail URL are required, because this share is only sent
        // once a thumbnail has loaded.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(thumbUrl)) {
            onShareError(context.getString(R.string.missing_parameters));
            return;
        }

        LoadNetworkImage.loadImage(thumbUrl, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = url;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = videoObject;
                    msg.description = desc;

                    // 设置缩略图
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    // createScaledBitmap can return the source bitmap itself when no scaling is
                    // needed, for example a 120x120 download; the source is recycled only when it
                    // differs, so the thumbnail stays usable.
                    if (bitmap != thumb) {
                        bitmap.recycle();
                    }
                    // ByteUtil turns the scaled thumbnail into the byte array the SDK expects for
                    // thumbData.
                    msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);
                    msg.title = title;

                    sendToWX(msg);
                }
            }

            @Override public void loadFail() {
                onShareError("分享失败");
            }
        });
    }

    /**
     * Reports an error under the platform currently selected in ShareManager; unlike the Weibo
     * Activity, there is nothing to close here.
     */
    private void onShareError(String str) {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onError(ShareManager.mPlatform, new cn.sylatec.library.share.entity.Error(str));
        }
    }

    /**
     * 分享本地图片
     *
     * @param imagePath 本地图片路径
     */
    public void startImageLocal(String imagePath) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            onShareError("缺少图片路径");
            return;
        } else if (!new File(imagePath).exists()) {
            onShareError("文件路径不存在");
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // The SDK receives the image by path, while the thumbnail below is decoded separately from
        // the same file.
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // A file that exists but cannot be decoded is reported as a share failure, and nothing is
        // sent.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            onShareError("分享失败");
            return;
        }
        // A full-size image, for example 1080x1920, is squeezed to 120x120 without keeping its
        // aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (bmp != thumbBmp) {
            bmp.recycle();
        }
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true, 32);

        sendToWX(msg);
    }

    /**
     * 分享drawable图片
     *
     * @param imageRes 图片资源id
     */
    public void startImageRes(int imageRes) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }

        // The same decoded bitmap is the image payload and the source of the thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageRes);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The source is recycled only after WXImageObject has been built from it, keeping the
        // order image, then thumbnail, then recycle.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (bmp != thumb) {
            bmp.recycle();
        }
        msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);

        sendToWX(msg);
    }

    public void startImageHttp(String imageUrl) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            onShareError("缺少图片路径");
            return;
        }

        LoadNetworkImage.loadImage(imageUrl, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    // The image object is built before scaling, so it is constructed from the
                    // downloaded bitmap before that bitmap may be recycled.
                    WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    if (bitmap != thumb) {
                        bitmap.recycle();
                    }
                    msg.thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);

                    sendToWX(msg);
                }
            }

            @Override public void loadFail() {
                onShareError("分享失败");
            }
        });
    }

    /**
     * No install check or URL check happens here; both happen in the private startWebPage after
     * the download succeeds.
     */
    public void startWebPageHttp(final String title, final String desc, final String url, String thumbUrl) {
        LoadNetworkImage.loadImage(thumbUrl, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                startWebPage(title, desc, url, bitmap);
            }

            @Override public void loadFail() {
                onShareError("分享失败");
            }
        });
    }

    /**
     * 分享网页（本地缩略图）
     *
     * @param title 标题
     * @param desc 网页描述
     * @param url 网页链接
     * @param thumbFile 缩略图文件
     */
    public void startWebPageLocal(String title, String desc, String url, File thumbFile) {
        // A null thumbFile throws here; a file that cannot be decoded passes a null bitmap, and
        // the page is sent without a thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getPath());
        startWebPage(title, desc, url, bitmap);
    }

    /**
     * 分享网页（drawable缩略图）
     *
     * @param title 标题
     * @param desc 网页描述
     * @param url 网页链接
     * @param thumbResId 缩略图资源id
     */
    public void startWebPageRes(String title, String desc, String url, int thumbResId) {
        // A resource that cannot be decoded gives null, and the page is shared without thumbnail
        // data.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        startWebPage(title, desc, url, bitmap);
    }

    /**
     * 分享网页（应用图标作缩略图）
     *
     * @param title 网页标题
     * @param desc 网页描述
     * @param url 网页链接
     */
    public void startWebPage(String title, String desc, String url) {
        // The application's own icon resource serves as the default thumbnail.
        int icon = context.getApplicationInfo().icon;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        startWebPage(title, desc, url, bitmap);
    }

    /**
     * Shared end point for every web-page variant; the install and URL checks happen here, after
     * the thumbnail has been obtained.
     */
    private void startWebPage(String title, String desc, String url, Bitmap thumb) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onShareError("缺少URL");
            return;
        }

        // The URL passes through the constructor, and the message wraps the page object directly.
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = desc;

        msg.title = title;
        // A null thumbnail is allowed, and the message is then sent with no thumbData.
        if (thumb != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            if (thumbBmp != thumb) {
                thumb.recycle();
            }
            msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true, 32);
        }

        sendToWX(msg);
    }

    /**
     * The icon argument is a local file path; a path that cannot be decoded gives a null
     * thumbnail, which is allowed.
     */
    public void startMiniProgramLocal(String miniProgramUrl, String appId, String appPath, String title, String desc,
            String icon) {
        Bitmap thumb = BitmapFactory.decodeFile(icon);
        startMiniProgram(miniProgramUrl, appId, appPath, title, desc, thumb);
    }

    /**
     * The icon is downloaded first, and the mini program is sent from the success callback.
     */
    public void startMiniProgramHttp(final String miniProgramUrl, final String appId, final String appPath, final String title,
            final String desc, String icon) {
        LoadNetworkImage.loadImage(icon, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                startMiniProgram(miniProgramUrl, appId, appPath, title, desc, bitmap);
            }

            @Override public void loadFail() {
                onShareError("分享失败");
            }
        });
    }

    /**
     * Defaults the mini-program thumbnail to the application icon.
     */
    public void startMiniProgram(String miniProgramUrl, String appId, String appPath, String title, String desc) {
        int icon = context.getApplicationInfo().icon;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), icon);
        startMiniProgram(miniProgramUrl, appId, appPath, title, desc, thumb);
    }

    public void startMiniProgramRes(String miniProgramUrl, String appId, String appPath, String title, String desc,
            int resId) {
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), resId);
        startMiniProgram(miniProgramUrl, appId, appPath, title, desc, thumb);
    }

    /**
     * Builds and sends a mini-program card; unlike the other shares it does not use sendToWX and
     * always targets the chat scene.
     */
    public void startMiniProgram(String miniProgramUrl, String appId, String appPath, String title, String desc,
            Bitmap thumb) {
        if (!mApi.isWXAppInstalled()) {
            onShareError(context.getString(R.string.wechat_not_install));
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Without a configured type, the SDK object's own default type is kept.
        if (mWeChatConfig != null && mWeChatConfig.getMiniprogramType() != null) {
            miniProgramObj.miniprogramType = mWeChatConfig.getMiniprogramType();
        }
        miniProgramObj.webpageUrl = miniProgramUrl;
        miniProgramObj.userName = appId;
        // Every mini-program share asks for a share ticket.
        miniProgramObj.withShareTicket = true;
        miniProgramObj.path = appPath;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // A recycled bitmap cannot be scaled, so the method returns here with nothing sent and
            // no error reported.
            if (thumb.isRecycled()) {
                return;
            }
            // Mini-program thumbnails use this larger 645x504 size instead of THUMB_SIZE.
            int mWidth = 645;
            int mHeight = 504;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, mWidth, mHeight, true);
            if (thumbBmp != thumb) {
                thumb.recycle();
            }
            // This thumbnail's conversion passes 128 to ByteUtil, where the other thumbnails pass
            // 32.
            msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true, 128);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getTransaction();
        req.message = msg;
        // The scene is fixed to a chat session whatever ShareManager.mPlatform is.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }

    /**
     * Sends a message to the scene chosen from the current platform.
     */
    private void sendToWX(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = getTransaction();
        req.message = msg;
        req.scene = getScene();
        mApi.sendReq(req);
    }

    /**
     * The current time in milliseconds serves as the transaction id, so requests sent in different
     * milliseconds get different ids.
     */
    private String getTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Maps the platform to a WeChat scene: WECHATMOMENT gives the timeline and WECHAT_FAVORITE
     * gives favorites.
     */
    private int getScene() {
        switch (ShareManager.mPlatform) {
            case WECHAT:
                return SendMessageToWX.Req.WXSceneSession;
            case WECHATMOMENT:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WECHAT_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
        }
        // WECHAT, and any platform without a case, falls back to a chat session.
        return SendMessageToWX.Req.WXSceneSession;
    }
}
