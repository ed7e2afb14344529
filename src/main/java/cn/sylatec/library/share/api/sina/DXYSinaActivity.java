/*
 * Shares text, images or web-page links to Weibo from a short-lived Activity. Callers use the
 * static start methods, which pack a numeric "type" (1 to 5) and, for web pages, a "thumb_type" (0
 * to 3) into the launching Intent. onCreate installs the Weibo SDK with the ids from
 * ShareManager.CONFIG, registers a WbShareHandler and dispatches on those codes to a share method.
 * Each share method builds a WeiboMultiMessage and hands it to the handler. The outcome returns
 * through onNewIntent or onActivityResult, which routes it to the WbShareCallback methods; those
 * report to ShareManager.mListener under Platform.SINAWEIBO, and the Activity then finishes.
 */
package cn.sylatec.library.share.api.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.library.share.api.LoadNetworkImage;
import cn.sylatec.library.share.api.LoadNetworkImageCallBack;
import cn.sylatec.library.share.utils.ByteUtil;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

/**
 * Activity that performs one share per launch and also acts as the callback the Weibo handler
 * reports results to.
 */
public class DXYSinaActivity extends Activity implements WbShareCallback {
    /**
     * Created and registered in onCreate, so every share and result method depends on onCreate
     * having run first.
     */
    private WbShareHandler mWeiboShareAPI;

    /**
     * Type 1: plain text; onCreate routes it to shareText, which rejects empty text.
     */
    public static void startText(Context context, String text) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 2: a drawable resource id plus text, decoded to a bitmap in shareImageRes.
     */
    public static void startImageRes(Context context, int imageRes, String text) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("imageRes", imageRes);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 3: a file path plus text; the path is given to the SDK as is, without being decoded
     * here.
     */
    public static void startImageLocal(Context context, String imagePath, String text) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 4: an image URL plus text; the image is downloaded before anything is sent.
     */
    public static void startImageHttp(Context context, String imageUrl, String text) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * Type 5 with thumb_type 0: the web page uses the application icon as its thumbnail.
     */
    public static void startWebPage(Context context, String title, String desc, String url) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 0);
        context.startActivity(intent);
    }

    /**
     * Type 5 with thumb_type 1: for example thumbResId R.drawable.x makes onCreate take case 5,
     * then inner case 1, and call shareWebPageRes with that id.
     */
    public static void startWebPageRes(Context context, String title, String desc, String url, int thumbResId) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 1);
        intent.putExtra("thumb_resId", thumbResId);
        context.startActivity(intent);
    }

    /**
     * Type 5 with thumb_type 2: the thumbnail is fetched from thumbUrl before the share is sent.
     */
    public static void startWebPageHttp(Context context, String title, String desc, String url, String thumbUrl) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 2);
        intent.putExtra("thumb_url", thumbUrl);
        context.startActivity(intent);
    }

    /**
     * Type 5 with thumb_type 3: only the file's path travels in the Intent, and onCreate rebuilds
     * a File from it.
     */
    public static void startWebPageLocal(Context context, String title, String desc, String url, File thumbFile) {
        Intent intent = new Intent(context, DXYSinaActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("url", url);
        intent.putExtra("thumb_type", 3);
        // A null thumbFile throws here, before the Activity is started.
        intent.putExtra("thumb_file", thumbFile.getPath());
        context.startActivity(intent);
    }

    /**
     * Runs the whole share synchronously from the launch extras; the result arrives later through
     * onNewIntent or onActivityResult.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String weiboId = ShareManager.CONFIG.getWeiboId();
        String weiboRedirectUrl = ShareManager.CONFIG.getWeiboRedirectUrl();
        String weiboScope = ShareManager.CONFIG.getWeiboScope();
        // The SDK is installed with the configured app id, redirect URL and scope before the share
        // handler is created, since the handler needs an installed SDK.
        WbSdk.install(this, new AuthInfo(this, weiboId, weiboRedirectUrl, weiboScope));

        mWeiboShareAPI = new WbShareHandler(this);
        // Registration must come before any sendMessage call made by the switch below.
        mWeiboShareAPI.registerApp();

        // A missing type defaults to 1, so an Intent without extras is treated as a text share and
        // then fails on the empty-text check.
        int type = getIntent().getIntExtra("type", 1);
        //分享的文字
        String text = getIntent().getStringExtra("text");
        // Type values that match no case do nothing, leaving the Activity open with nothing sent.
        switch (type) {
            case 1:
                shareText(text);
                break;
            case 2:
                shareImageRes(getIntent().getIntExtra("imageRes", 0), text);
                break;
            case 3:
                shareImageLocal(getIntent().getStringExtra("imagePath"), text);
                break;
            case 4:
                String url = getIntent().getStringExtra("imageUrl");
                shareImageHttp(url, text);
                break;
            case 5:
                //网页标题
                String title = getIntent().getStringExtra("title");
                //网页描述
                String desc = getIntent().getStringExtra("desc");
                //网页链接
                String webURL = getIntent().getStringExtra("url");
                // Defaults to 0, the app-icon thumbnail path, when the extra is absent.
                int thumbType = getIntent().getIntExtra("thumb_type", 0);
                switch (thumbType) {
                    case 0:
                        shareWebPage(title, desc, webURL);
                        break;
                    case 1:
                        shareWebPageRes(title, desc, webURL, getIntent().getIntExtra("thumb_resId", 0));
                        break;
                    case 2:
                        shareWebPageHttp(title, desc, webURL, getIntent().getStringExtra("thumb_url"));
                        break;
                    case 3:
                        String thumbFile = getIntent().getStringExtra("thumb_file");
                        shareWebPageLocal(title, desc, webURL, new File(thumbFile));
                        break;
                }
                break;
        }
    }

    /**
     * 分享纯文本
     */
    private void shareText(String text) {
        // Empty or null text is reported through onError, which also finishes the Activity.
        if (TextUtils.isEmpty(text)) {
            onError(getString(R.string.missing_parameters));
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        sendMessage(weiboMessage);
    }

    /**
     * 分享图片
     */
    private void shareImageLocal(String imagePath, String text) {
        if (TextUtils.isEmpty(imagePath)) {
            onError("缺少图片地址");
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        ImageObject imageObject = new ImageObject();
        // The SDK receives the path itself; the file's existence is not checked here.
        imageObject.imagePath = imagePath;
        weiboMessage.imageObject = imageObject;

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        sendMessage(weiboMessage);
    }

    private void shareImageRes(int imageRes, String text) {
        // No empty check applies here; a resource id of 0 reaches decodeResource unchanged.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageRes);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;

        TextObject textContent = new TextObject();
        textContent.text = text;
        weiboMessage.textObject = textContent;

        sendMessage(weiboMessage);
    }

    private void shareImageHttp(String imageUrl, String text) {
        if (TextUtils.isEmpty(imageUrl)) {
            onError("缺少图片地址");
            return;
        }
        // Download is asynchronous; sending happens in the callback, and a failed download is
        // reported and closes the Activity.
        LoadNetworkImage.loadImage(imageUrl, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(bitmap);

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.imageObject = imageObject;
                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    weiboMessage.textObject = textObject;

                    sendMessage(weiboMessage);
                }
            }

            @Override public void loadFail() {
                onError("分享失败");
            }
        });
    }

    /**
     * 分享网页
     */
    private void shareWebPage(String title, String desc, String webURL) {
        // Reuses the resource path, taking the application's icon resource id as the thumbnail.
        shareWebPageRes(title, desc, webURL, getApplicationInfo().icon);
    }

    private void shareWebPageRes(String title, String desc, String webURL, int thumbResId) {
        // If decoding yields null, the page is still shared without thumbnail data.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), thumbResId);

        shareWebPage(title, desc, webURL, thumb);
    }

    private void shareWebPageLocal(String title, String desc, String webURL, File thumbFile) {
        // A file that cannot be decoded gives a null bitmap, and the page is shared without a
        // thumbnail.
        Bitmap thumb = BitmapFactory.decodeFile(thumbFile.getPath());

        shareWebPage(title, desc, webURL, thumb);
    }

    private void shareWebPageHttp(final String title, final String desc, final String webURL, String thumbUrl) {
        // Unlike shareImageHttp, the URL is not checked first; a failed load is reported through
        // onError.
        LoadNetworkImage.loadImage(thumbUrl, new LoadNetworkImageCallBack() {
            @Override public void loadSuccess(Bitmap bitmap) {
                shareWebPage(title, desc, webURL, bitmap);
            }

            @Override public void loadFail() {
                onError("分享失败");
            }
        });
    }

    /**
     * Common end point for every web-page share; all four thumbnail variants arrive here with a
     * possibly null bitmap.
     */
    private void shareWebPage(String title, String desc, String webURL, Bitmap thumb) {
        // The URL is the only required field; title, description and thumbnail may each be empty.
        if (TextUtils.isEmpty(webURL)) {
            onError("缺少URL");
            return;
        }

        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID for each message gives every shared page its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        if (thumb != null) {
            // ByteUtil turns the bitmap into the byte array the SDK expects for thumbData.
            byte[] thumbData = ByteUtil.bmpToByteArray(thumb, true, 32);
            mediaObject.thumbData = thumbData;
        }
        mediaObject.actionUrl = webURL;
        // Fixed default text supplied with every web-page share.
        mediaObject.defaultText = "示例应用";

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;

        TextObject textObject = new TextObject();
        // The description is sent again as the post's text, so the post body shows the page
        // description.
        textObject.text = desc;
        weiboMessage.textObject = textObject;

        sendMessage(weiboMessage);
    }

    private void sendMessage(WeiboMultiMessage weiboMessage) {
        // The false flag is passed to shareMessage on every share kind.
        mWeiboShareAPI.shareMessage(weiboMessage, false);
    }

    /**
     * The Weibo client returns here when it hands control back; the result is dispatched to this
     * Activity's callbacks, and then the Activity closes.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.doResultIntent(intent, this);
        finish();
    }

    /**
     * Success, cancel and failure each forward to the shared listener only if one is set; with no
     * listener the result is dropped.
     */
    @Override public void onWbShareSuccess() {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onComplete(Platform.SINAWEIBO);
        }
    }

    @Override public void onWbShareCancel() {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onCancel(Platform.SINAWEIBO);
        }
    }

    @Override public void onWbShareFail() {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onError(Platform.SINAWEIBO, new cn.sylatec.library.share.entity.Error("分享失败"));
        }
    }

    /**
     * Reports a local validation or download error with the given message and ends the Activity,
     * since no share will follow.
     */
    private void onError(String str) {
        if (ShareManager.mListener != null) {
            ShareManager.mListener.onError(Platform.SINAWEIBO, new cn.sylatec.library.share.entity.Error(str));
        }
        finish();
    }

    /**
     * Second return path for the Weibo result; it is handled the same way as onNewIntent and then
     * finishes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWeiboShareAPI.doResultIntent(data, this);
        finish();
    }
}
