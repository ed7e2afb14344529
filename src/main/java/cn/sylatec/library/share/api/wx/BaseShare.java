/*
 * Builds WeChat share requests from ShareParams in three forms (plain text, an image, or a web
 * page with an optional thumbnail) and hands them to the WeChat API. Subclasses set mParams and
 * call shareText, shareImage or shareURL. Each of these checks its inputs, reports missing data
 * through mListener.onError, and otherwise ends in sendToWX. Network image loading and web-page
 * thumbnail loading run on an RxJava io thread, and building and sending the message happen back
 * on the Android main thread. The constructor writes the target platform to
 * ShareAPI.newInstance(), and getScene and each error report in this class read it back from
 * there.
 */
package cn.sylatec.library.share.api.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareAPI;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.callback.DefaultDxyShareLintener;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ByteUtil;
import cn.sylatec.library.share.utils.CommentUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.exceptions.Exceptions;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import rx.schedulers.Schedulers;

/**
 * 微信分享的基类，处理一些公共的逻辑
 *
 */
public abstract class BaseShare implements IShare {

    /** 缩略图的尺寸 */
    private static final int THUMB_SIZE = 120;

    /** 微信的API */
    IWXAPI mApi;
    /** 分享的参数 */
    protected ShareParams mParams;
    /** 分享的监听器的接口 */
    protected DxyShareListener mListener;

    /**
     * The platform is stored on ShareAPI rather than on this object, so getScene and the error
     * callbacks see whatever platform was last stored there. The default listener stays in place
     * until setDxyShareListener supplies a non-null one.
     */
    BaseShare(Platform mPlatform) {
        mApi = ShareAPI.newInstance().getWXAPi();
        mListener = new DefaultDxyShareLintener();
        ShareAPI.newInstance().mPlatform = mPlatform;
    }


    /**
     * 通过WXTextObject分享文字
     */
    protected void shareText() {
        // 组装所有的文本
        String str = CommentUtils.composite(
                mParams.getTitle(),
                mParams.getUrl(),
                mParams.getText());

        // An empty combined string is reported as error code 3 with the localized
        // missing-parameters message, and nothing is sent.
        if (TextUtils.isEmpty(str)) {
            Error error = new Error(3,
                    ShareAPI.newInstance().getContext().getString(R.string.missing_parameters), "");

            mListener.onError(ShareAPI.newInstance().mPlatform, error);
        } else {
            WXTextObject textObj = new WXTextObject(str);

            WXMediaMessage msg = new WXMediaMessage(textObj);
            // The description carries only the text part, while the text object carries the
            // combined title, URL and text.
            msg.description = mParams.getText();

            // 分享到微信
            sendToWX(msg);
        }
    }

    /**
     * Maps the platform stored on ShareAPI to a WeChat scene: WECHATMOMENT to timeline, WECHAT to
     * session, and WECHAT_FAVORITE to favorites. Any other platform leaves scene at its initial 0.
     */
    private int getScene() {
        int scene = 0;
        switch (ShareAPI.newInstance().mPlatform) {
            case WECHATMOMENT:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WECHAT:
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WECHAT_FAVORITE:
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            case COPYURL:
                break;
            case QQ:
                break;
            case QZONE:
                break;
            case SINAWEIBO:
                break;
            default:
                break;
        }

        return scene;
    }

    /**
     * 分享图片
     *
     */
    protected void shareImage() {

        // Error code 1 is reported when both sources are missing. When both are set, the network
        // URL takes precedence and the local path is ignored.
        if ((mParams.getImageUrl() == null && mParams.getImagePath() == null)) {
            Error error = new Error(1, "缺少图片路径", "");
            mListener.onError(ShareAPI.newInstance().mPlatform, error);
            return;
        }

        // 使用网络路径
        if (mParams.getImageUrl() != null) {

            // The download and decode run on an io thread. An IOException is rethrown through
            // Exceptions.propagate so that it reaches the error action below.
            Observable.just(mParams.getImageUrl())
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, Bitmap>() {
                        @Override
                        public Bitmap call(String url) {
                            try {
                                return BitmapFactory.decodeStream(new URL(url).openStream());
                            } catch (IOException e) {
                                throw Exceptions.propagate(e);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // A null decode result sends nothing and calls no listener method.
                            if (bitmap != null) {
                                WXImageObject imageObj = new WXImageObject(bitmap);

                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = imageObj;

                                // The thumbnail is forced to 120 by 120 pixels whatever the
                                // source's shape, so a 640x480 image is squeezed into a square.
                                // The original is recycled only after both the image object and
                                // the thumbnail have been made from it.
                                Bitmap thumb = Bitmap.createScaledBitmap(
                                        bitmap, THUMB_SIZE, THUMB_SIZE, true);
                                bitmap.recycle();
                                msg.thumbData = ByteUtil.bmpToByteArray(thumb, true);
                                sendToWX(msg);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // Any failure in downloading or decoding is reported as code 1 with a
                            // generic failure text, and the cause is dropped.
                            Error error = new Error(1, "分享失败", "");
                            mListener.onError(ShareAPI.newInstance().mPlatform, error);
                        }
                    });
        } else if (mParams.getImagePath() != null) {
            String path = mParams.getImagePath();

            // A missing file is logged and reported as code 1 before anything is built.
            File file = new File(path);
            if (!file.exists()) {
                Log.e("ShareAPI", "文件不存在 path = " + path);
                Error error = new Error(1, "分享失败", "");
                mListener.onError(ShareAPI.newInstance().mPlatform, error);
                return;
            }

            // Here the image object refers to the file by path, and the bitmap decoded below is
            // used only for the thumbnail. If the file cannot be decoded, the message is still
            // sent without a thumbnail.
            WXImageObject imageObj = new WXImageObject();
            imageObj.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;

            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = ByteUtil.bmpToByteArray(thumb, true);
            }
            sendToWX(msg);
        }


    }

    /**
     * 通过WXWebpageObject分享URL
     */
    protected void shareURL() {
        // Only the URL is required, and a missing one is reported as error code 1. Title, text and
        // thumbnail are optional.
        if (mParams.getUrl() == null) {
            Error error = new Error(1, "缺少URL", "");
            mListener.onError(ShareAPI.newInstance().mPlatform, error);
            return;
        }

        // mParams is the emitted item, so shareParams and mParams inside the mapper are the same
        // object. The thumbnail comes from the network image URL first, otherwise from the local
        // path if that file exists. With neither, the mapper returns null and the page is shared
        // without a thumbnail.
        Observable.just(mParams)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ShareParams, Bitmap>() {
                    @Override
                    public Bitmap call(ShareParams shareParams) {
                        Bitmap bitmap = null;
                        if (mParams.getImageUrl() != null) {
                            try {
                                bitmap = BitmapFactory.decodeStream(new URL(
                                        shareParams.getImageUrl()).openStream());
                            } catch (IOException e) {
                                // A failed image download stops the whole share through the error
                                // action, even though the thumbnail itself is optional.
                                throw Exceptions.propagate(e);
                            }
                        } else if (mParams.getImagePath() != null) {
                            File file = new File(mParams.getImagePath());
                            if (file.exists()) {
                                bitmap = BitmapFactory.decodeFile(shareParams.getImagePath());
                            }
                        }
                        return bitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {

                        WXWebpageObject webpage = new WXWebpageObject(mParams.getUrl());

                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.description = mParams.getText();
                        msg.title = mParams.getTitle();

                        // This is the same 120-pixel square thumbnail as in shareImage, made
                        // before the source bitmap is recycled.
                        if (bitmap != null) {
                            Bitmap thumb = Bitmap.createScaledBitmap(
                                    bitmap, THUMB_SIZE, THUMB_SIZE, true);
                            bitmap.recycle();
                            msg.thumbData = ByteUtil.bmpToByteArray(thumb, true);
                        }
                        sendToWX(msg);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Error error = new Error(1, "分享失败", "");
                        mListener.onError(ShareAPI.newInstance().mPlatform, error);
                    }
                });
    }

    /**
     * 分享到微信
     *
     * @param mediaMessage WXMediaMessage
     */
    private void sendToWX(WXMediaMessage mediaMessage) {
        // The transaction comes from ShareAPI. The scene is chosen at send time from the platform
        // stored there.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareAPI.newInstance().getTransaction();
        req.message = mediaMessage;
        req.scene = getScene();
        mApi.sendReq(req);
    }

    @Override
    public void setDxyShareListener(DxyShareListener listener) {
        // A null listener is ignored and the current one is kept. A non-null listener is also
        // stored on ShareAPI.newInstance().
        if (listener != null) {
            this.mListener = listener;
            ShareAPI.newInstance().mListener = listener;
        }
    }
}
