/*
 * Runs one Weibo share as a short-lived activity: it reads ShareParams from the WB_PARAMS extra,
 * builds a WeiboMultiMessage by type and sends it with the stored access token, then finishes when
 * Weibo answers. Types 1, 2 and 3 map to text, image and link; when an image URL is given, the
 * bitmap is downloaded on a background thread and UIHandle builds and sends the message. mParams
 * and mListener are static, so every instance shares them and the listener outlives the activity.
 * The listener hears the result through onResponse, or a cancel when the activity is restarted.
 */
package cn.sylatec.library.share.api.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sylatec.library.share.DxyShareConstants;
import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.R;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.ShareAPI;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.callback.DefaultDxyShareLintener;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ByteUtil;
import cn.sylatec.library.share.utils.CommentUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class SinaActivity extends Activity implements IWeiboHandler.Response {

  /**
   * Set by createBitmap; true means the bitmap arrives later through mHandler, so callers must not
   * send now.
   */
  private boolean isUrlImage = false;

  private IWeiboShareAPI mWeiboShareAPI;

  private static ShareParams mParams;

  private static DxyShareListener mListener = new DefaultDxyShareLintener();

  private UIHandle mHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mWeiboShareAPI = ShareAPI.newInstance().getWeiboShareAPI();
    // Registration runs before any response handling or send below.
    mWeiboShareAPI.registerApp();
    mHandler = new UIHandle(this);
    // A recreated activity first delivers the Weibo response carried by its intent.
    if (savedInstanceState != null) {
      mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }
    mParams = (ShareParams) getIntent().getSerializableExtra("WB_PARAMS");
    // Without params the activity closes at once and the listener gets no call.
    if (mParams == null) {
      finish();
    } else {
      startShare();
    }
  }

  private void startShare() {
    switch (mParams.getType()) {
      case 1:
        shareText();
        break;
      case 2:
        shareImage();
        break;
      case 3:
        shareURL();
        break;
      // Other types send nothing and call no listener.
      default:
        break;
    }
  }

  private void shareText() {
    String text = mParams.getText();
    // Null or empty text reports error code 3 with the missing-parameter string.
    if (TextUtils.isEmpty(text)) {
      Error e1 = new Error(3, getString(R.string.missing_parameters), "");
      mListener.onError(Platform.SINAWEIBO, e1);
    } else {
      // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      TextObject textObject = getTextObj(text);
      weiboMessage.textObject = textObject;
      sendMessage(weiboMessage);
    }
  }

  private void shareImage() {
    // The error is raised only when both image sources are null; an empty string still counts as
    // present.
    if (mParams.getImageUrl() == null && mParams.getImagePath() == null) {
      Error e = new Error(1, "缺少图片地址", "");
      Platform platform = Platform.SINAWEIBO;
      mListener.onError(platform, e);
    } else {
      Bitmap bmp = createBitmap();
      // With a local path createBitmap decodes at once and the message is sent here; for a URL,
      // UIHandle sends it after the download.
      if (!isUrlImage) {
        String text = mParams.getText();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = getImageObj(bmp);
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = getTextObj(text);
        sendMessage(weiboMessage);
      }
    }
  }

  private void shareURL() {
    if (mParams.getUrl() == null) {
      Error e = new Error(1, "缺少URL", "");
      Platform platform = Platform.SINAWEIBO;
      mListener.onError(platform, e);
      return;
    }

    Bitmap bmp = createBitmap();
    if (!isUrlImage) {
      // Title and text are joined by CommentUtils.composite into the post text.
      String text =
          CommentUtils.composite(new String[] { mParams.getTitle(), mParams.getText() });
      // 1. 初始化微博的分享消息
      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
      weiboMessage.mediaObject = getWebpageObj(bmp);
      weiboMessage.textObject = getTextObj(text);
      sendMessage(weiboMessage);
    }
  }

  private void sendMessage(WeiboMultiMessage weiboMessage) {

    // 初始化从第三方到微博的消息请求
    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
    // 用transaction唯一标识一个请求
    request.transaction = String.valueOf(System.currentTimeMillis());
    request.multiMessage = weiboMessage;

    // The app key and redirect URL come from the Weibo config in ShareAPI, and the scope list from
    // DxyShareConstants.
    AuthInfo authInfo = new AuthInfo(this, ShareAPI.newInstance().getWeibo().getAppKey(),
        ShareAPI.newInstance().getWeibo().getRedirectUrl(),
        DxyShareConstants.SCOPE_DEFAULT);
    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
    String token = "";
    // With no stored token an empty string is passed.
    if (accessToken != null) {
      token = accessToken.getToken();
    }
    mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
      @Override public void onWeiboException(WeiboException e) {

      }

      @Override public void onComplete(Bundle bundle) {
        // A token returned by the SDK is stored, so later sends read it back through
        // readAccessToken.
        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
        AccessTokenKeeper.writeAccessToken(SinaActivity.this, newToken);
      }

      @Override public void onCancel() {

      }
    });
  }

  private TextObject getTextObj(String text) {
    TextObject textObject = new TextObject();
    textObject.text = text;
    return textObject;
  }

  private ImageObject getImageObj(Bitmap bmp) {
    ImageObject imageObject = new ImageObject();
    imageObject.setImageObject(bmp);
    return imageObject;
  }

  private WebpageObject getWebpageObj(Bitmap bitmap) {
    WebpageObject mediaObject = new WebpageObject();
    // Each webpage object gets a fresh GUID as its identify value.
    mediaObject.identify = Utility.generateGUID();
    mediaObject.title = mParams.getTitle();
    mediaObject.description = mParams.getText();
    mediaObject.thumbData = ByteUtil.bmpToByteArray(bitmap, true, 32);
    mediaObject.actionUrl = mParams.getUrl();
    mediaObject.defaultText = "示例应用";
    return mediaObject;
  }

  private MusicObject getMusicObj() {
    MusicObject musicObject = new MusicObject();
    return musicObject;
  }

  private VideoObject getVideoObj() {
    VideoObject videoObject = new VideoObject();
    return videoObject;
  }

  private VoiceObject getVoiceObj() {
    VoiceObject voiceObject = new VoiceObject();
    return voiceObject;
  }

  private Bitmap createBitmap() {
    Bitmap bitmap = null;
    // The URL takes precedence over the path; this branch returns null at once and later posts
    // code 196 with the bitmap, or 197 on an IOException, to mHandler.
    if (mParams.getImageUrl() != null) {
      // 网络图片在后台线程下载，完成后由 mHandler 继续分享
      isUrlImage = true;
      new Thread(new Runnable() {
        @Override public void run() {
          Message msg = Message.obtain();
          try {
            URL url = new URL(mParams.getImageUrl());
            InputStream is = url.openStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            msg.what = 196;
            msg.obj = bmp;
          } catch (IOException e) {
            msg.what = 197;
            e.printStackTrace();
          }
          // The message is sent after either outcome; on 197 the handler does nothing further.
          mHandler.sendMessage(msg);
        }
      }).start();
    } else if (mParams.getImagePath() != null) {
      isUrlImage = false;
      File file = new File(mParams.getImagePath());
      // A missing file leaves the returned bitmap null.
      if (file.exists()) {
        bitmap = BitmapFactory.decodeFile(mParams.getImagePath());
      }
    }
    return bitmap;
  }

  /**
   * 重新回到此页面时按取消处理并关闭
   */
  @Override protected void onRestart() {
    super.onRestart();
    mListener.onCancel(Platform.SINAWEIBO);
    finish();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    mWeiboShareAPI.handleWeiboResponse(intent, this);
  }

  /**
   * Codes 0, 1 and 2 become complete, cancel and error for the listener; every code, known or not,
   * finishes the activity.
   */
  @Override public void onResponse(BaseResponse baseResp) {
    Platform platform = Platform.SINAWEIBO;

    switch (baseResp.errCode) {
      case 0:
        mListener.onComplete(platform);
        break;
      case 1:
        mListener.onCancel(platform);
        break;
      case 2:
        // The request package name fills the error's third field.
        Error error = new Error(baseResp.errCode, baseResp.errMsg, baseResp.reqPackageName);
        mListener.onError(platform, error);
        break;
      default:
        break;
    }
    finish();
  }

  /**
   * Static, so it can be called before the activity starts; null is ignored to keep the current
   * listener.
   */
  public static void setListener(DxyShareListener listener) {
    if (listener != null) {
      mListener = listener;
    }
  }

  /**
   * Holds the activity weakly so a pending download does not keep a finished activity alive; a
   * message arriving after collection is dropped.
   */
  private static class UIHandle extends Handler {

    private final WeakReference<SinaActivity> mActivity;

    public UIHandle(SinaActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      SinaActivity act = mActivity.get();
      if (act != null) {
        String text = null;
        switch (msg.what) {
          case 196:
            // The branch follows the type held in the static mParams when the message is
            // delivered.
            switch (mParams.getType()) {
              case 2:
                // On this path image posts put title, URL and text in the post text, while the
                // local-path branch uses the text alone.
                text = CommentUtils.composite(new String[] {
                    mParams.getTitle(), mParams.getUrl(), mParams.getText()
                });

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                ImageObject imageObject = act.getImageObj((Bitmap) msg.obj);
                weiboMessage.imageObject = imageObject;
                weiboMessage.textObject = act.getTextObj(text);
                act.sendMessage(weiboMessage);
                break;
              case 3:
                // Builds the same text as shareURL, with the downloaded bitmap as the webpage
                // thumbnail.
                text = CommentUtils.composite(new String[] {
                    mParams.getTitle(), mParams.getText()
                });

                WeiboMultiMessage weiboMessage1 = new WeiboMultiMessage();
                weiboMessage1.mediaObject = act.getWebpageObj((Bitmap) msg.obj);
                weiboMessage1.textObject = act.getTextObj(text);
                act.sendMessage(weiboMessage1);
                break;
              default:
                break;
            }
            break;
          case 197:
            break;
          default:
            break;
        }
      }
    }
  }
}
