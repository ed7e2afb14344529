/*
 * Shares text, images or links to QQ or QQ Zone through the Tencent SDK, with isQZone choosing
 * both the SDK call and the platform reported. Subclasses set mParams and isQZone and then call
 * shareText, shareImage or shareURL, which build a Bundle and post the SDK call to the main
 * thread. Results come back through localListener, which reads isQZone at callback time to pick
 * the platform, so isQZone must not change while a share is pending. The Tencent instance and
 * context are read from ShareAPI when the object is built.
 */
package cn.sylatec.library.share.api.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sylatec.library.share.Platform;
import cn.sylatec.library.share.api.DxyShareListener;
import cn.sylatec.library.share.api.IShare;
import cn.sylatec.library.share.api.ShareAPI;
import cn.sylatec.library.share.api.ShareParams;
import cn.sylatec.library.share.callback.DefaultDxyShareLintener;
import cn.sylatec.library.share.entity.Error;
import cn.sylatec.library.share.utils.ThreadManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public abstract class BaseShare implements IShare {

  protected Tencent mTencent;
  protected boolean isQZone;
  protected Context mContext;
  protected ShareParams mParams;
  /**
   * Starts as a default listener so callbacks never reach a null listener; setDxyShareListener
   * ignores null to keep it that way.
   */
  protected DxyShareListener mListener = new DefaultDxyShareLintener();
  private Error mError;

  public BaseShare() {
    mTencent = ShareAPI.newInstance().getTencent();
    mContext = ShareAPI.newInstance().getContext();
  }

  /**
   * Plain text is never sent; both targets report error code 1 straight to the listener.
   */
  protected void shareText() {
    if (isQZone) {
      mError = new Error(1, "QQ空间暂不支持纯文本分享", "");
      mListener.onError(Platform.QZONE, mError);
    } else {
      mError = new Error(1, "QQ暂不支持纯文本分享", "");
      mListener.onError(Platform.QQ, mError);
    }
  }

  protected void shareImage() {
    // Only a non-empty local path with isQZone false is shared; an empty path or any Zone target
    // goes to the error branch, which reports the QZONE platform.
    if (!TextUtils.isEmpty(mParams.getImagePath()) && !isQZone) {
      Bundle bundle = new Bundle();
      bundle.putInt("req_type", 5);
      bundle.putString("imageLocalUrl", mParams.getImagePath());
      doShareToQQ(bundle);
    } else {
      mError = new Error(1, "QQ空间暂不支持网络图片分享", "");
      mListener.onError(Platform.QZONE, mError);
    }
  }

  protected void shareURL() {
    // Title and URL are both required; if either is empty nothing is sent and the listener gets no
    // call.
    if (!TextUtils.isEmpty(mParams.getTitle()) && !TextUtils.isEmpty(mParams.getUrl())) {
      Bundle bundle = new Bundle();
      if (isQZone) {
        bundle.putInt("req_type", 1);
        bundle.putString("title", mParams.getTitle());
        bundle.putString("summary", mParams.getText());
        bundle.putString("targetUrl", mParams.getUrl());
        ArrayList<String> imgUrls = new ArrayList<>();
        // A web image URL wins over a local path; with neither, Zone gets an empty image list.
        if (!TextUtils.isEmpty(mParams.getImageUrl())) {
          imgUrls.add(mParams.getImageUrl());
        } else if (!TextUtils.isEmpty(mParams.getImagePath())) {
          imgUrls.add(mParams.getImagePath());
        }
        bundle.putStringArrayList("imageUrl", imgUrls);
        doShareToQzone(bundle);
      } else {
        bundle.putInt("req_type", 1);
        bundle.putString("title", mParams.getTitle());
        bundle.putString("summary", mParams.getText());
        bundle.putString("targetUrl", mParams.getUrl());
        bundle.putString("appName", ShareAPI.newInstance().getAppName());

        // Same preference as the Zone branch, but QQ takes one string, and the key is left out
        // when no image is given.
        if (!TextUtils.isEmpty(mParams.getImageUrl())) {
          bundle.putString("imageUrl", mParams.getImageUrl());
        } else if (!TextUtils.isEmpty(mParams.getImagePath())) {
          bundle.putString("imageUrl", mParams.getImagePath());
        }
        doShareToQQ(bundle);
      }
    }
  }

  @Override public void setDxyShareListener(DxyShareListener listener) {
    if (listener != null) {
      mListener = listener;
    }
  }

  private void doShareToQQ(final Bundle params) {
    ThreadManager.getMainHandler().post(new Runnable() {

      @Override public void run() {
        // A null Tencent from ShareAPI turns the posted task into a no-op with no listener
        // callback; the context is cast to Activity, so it must be one.
        if (mTencent != null) {
          mTencent.shareToQQ((Activity) mContext, params, localListener);
        }
      }
    });
  }

  private void doShareToQzone(final Bundle params) {
    ThreadManager.getMainHandler().post(new Runnable() {

      @Override public void run() {
        if (mTencent != null) {
          mTencent.shareToQzone((Activity) mContext, params, localListener);
        }
      }
    });
  }

  protected IUiListener localListener = new IUiListener() {

    @Override public void onCancel() {
      Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
      mListener.onCancel(platform);
    }

    @Override public void onComplete(Object object) {
      Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
      mListener.onComplete(platform);
    }

    @Override public void onError(UiError e) {
      Platform platform = isQZone ? Platform.QZONE : Platform.QQ;
      // The SDK error fields are copied into the library's own Error type before reporting.
      Error error = new Error(e.errorCode, e.errorMessage, e.errorDetail);
      mListener.onError(platform, error);
    }
  };
}
