/*
 * Intercepts link clicks in a WebView once the first page has finished loading, and routes each
 * link away from the WebView. Scheme links matched by isDxyScheme and drugs-app links either start
 * an activity by intent or go through a confirmation dialog. Other links open through UrlJumper,
 * sometimes with a path parameter appended. The dialog path computes a hint and a numeric jump
 * type from the link and shows the hint. An optional JumpCallback can rewrite the link and is told
 * when the dialog is shown, confirmed or cancelled. Failures to start an activity fall back to an
 * info page or a toast.
 */
package cn.sylatec.idxyer.post.biz.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.helper.PackageChecker;
import app.util2.ToastUtils2;
import app.util2.UrlJumper;
import app.util2.UrlMatcher;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;

public class PostWebViewClient extends WebViewClient {

  /**
   * Stays false until the first onPageFinished. While it is false, every URL load is left to the
   * default WebViewClient handling, so loads during the initial page are not intercepted.
   */
  private boolean pageLoaded = false;

  /**
   * Appended as a path query parameter to content URLs opened through UrlJumper; null or empty
   * means nothing is appended.
   */
  private String path = null;

  public PostWebViewClient(String path) {
    this.path = path;
  }

  public PostWebViewClient() {
    this(null);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    pageLoaded = true;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  /**
   * After the first page load, this method returns true for every link, so the WebView never
   * navigates by itself. Links matching the drugs scheme and drugs-app prefixed links go through
   * the dialog in openLink. Other isDxyScheme links are started directly with an ACTION_VIEW
   * intent.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (!pageLoaded) {
      return super.shouldOverrideUrlLoading(view, url);
    }
    if (UrlMatcher.isDxyScheme(url)) {
      try {
        if (UrlMatcher.isDrugsSchemeUrl(url)) {
          openLink(url, view);
        } else {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          view.getContext().startActivity(intent);
        }
      } catch (Exception ex) {
        // Reached when starting the activity throws, for example because no installed app handles
        // the URI. Drugs-scheme links then open the info page, and other links show a long toast.
        if (UrlMatcher.isDrugsSchemeUrl(url)) {
          InfoActivity.start(view.getContext(), "https://app.example/drugs.htm", "");
        } else {
          ToastUtils2.showLong(view.getContext(), "应用未安装");
        }
      }
      return true;
    } else if (UrlMatcher.isDrugsAppPrefix(url)) {
      openLink(url, view);
    } else {
      String url2 = url;
      // Only URLs with a positive content type and a non-empty path are changed. With path "home",
      // "x?id=1" becomes "x?id=1&path=home" and "x" becomes "x?path=home". The path is appended as
      // is, without encoding.
      if (UrlMatcher.getContentType(url) > 0 && !TextUtils.isEmpty(path)) {
        url2 = url + (url.contains("?") ? "&" : "?") + "path=" + path;
      }
      UrlJumper.openUrl(view.getContext(), url2);
    }
    return true;
  }

  /**
   * Optional listener. When it is null, the dialog uses the unchanged link and no callbacks fire.
   */
  private JumpCallback jumpCallback;

  /**
   * The hint and the type come from the original link, before the callback may rewrite it. The
   * dialog therefore shows that hint but acts on the resolved link. onLinkOpened fires just before
   * the dialog is shown, before the user has chosen.
   */
  private void openLink(final String link, final WebView view) {
    String hint = getJumpHint(view.getContext(), link);
    final int type = getJumpType(link);
    String resolveLink = link;
    if (jumpCallback != null) {
      resolveLink = jumpCallback.resolveUrl(link, type);
      jumpCallback.onLinkOpened(resolveLink, type);
    }
    showJumpDialog(resolveLink, view, hint, type);
  }

  private void showJumpDialog(String link, WebView view, String hint, int type) {
    new AlertDialog.Builder(view.getContext())
        .setTitle(R.string.alert)
        .setMessage(hint)
        .setPositiveButton(R.string.confirm, (dialog, which) -> onDialogConfirm(view, link, type, dialog, which))
        .setNegativeButton(R.string.cancel, (dialog, which) -> onDialogCancel(link, type, dialog, which)).show();
  }

  /**
   * Checks for an installed package named "drugs". If it is there, onConfirm fires and the link,
   * converted with toDrugsScheme, is opened by intent. If not, the info page opens and onConfirm
   * is not called.
   */
  private void onDialogConfirm(WebView view, String link, int type, DialogInterface dialog,
      int which) {
    if (PackageChecker.isAppInstalled(view.getContext(), "drugs")) {
      if (jumpCallback != null) {
        jumpCallback.onConfirm(link, type);
      }
      openInApp(UrlMatcher.toDrugsScheme(link), view);
    } else {
      InfoActivity.start(view.getContext(), "https://app.example/drugs.htm", "");
    }
  }

  private void onDialogCancel(String link, int type, DialogInterface dialog, int which) {
    if (jumpCallback != null) {
      jumpCallback.onCancel2(link, type);
    }
  }

  /**
   * 获取跳转类型
   */
  private int getJumpType(String link) {
    // The checks run in a fixed order, so a link matching several patterns gets the first match: 3
    // for ebm detail, 1 for drugs detail, 2 for disease, and -1 otherwise. getJumpHint uses the
    // same order, so the hint and the type agree.
    if (UrlMatcher.isEbmDetailWebUrl(link) || UrlMatcher.isEbmDetailSchemeUrl(link)) {
      return 3;
    } else if (UrlMatcher.isDrugsDetailWebUrl(link) || UrlMatcher
        .isDrugsDetailSchemeUrl(link)) {
      return 1;
    } else if (UrlMatcher.isDiseaseWebUrl(link) || UrlMatcher
        .isDiseaseSchemeUrl(link)) {
      return 2;
    } else {
      return -1;
    }
  }

  /**
   * 获取跳转提示
   */
  private String getJumpHint(Context context, String url) {
    // keyword is null when the URL has no such query parameter. Only the drug case checks for that
    // and switches to the message without a keyword.
    String keyword = Uri.parse(url).getQueryParameter("keyword");
    if (UrlMatcher.isEbmDetailWebUrl(url) || UrlMatcher.isEbmDetailSchemeUrl(url)) {
      return String
          .format(context.getResources().getString(R.string.post_jump_ebmdtl), keyword);
    } else if (UrlMatcher.isDrugsDetailWebUrl(url) || UrlMatcher
        .isDrugsDetailSchemeUrl(url)) {
      if (!TextUtils.isEmpty(keyword)) {
        return String.format(
            context.getResources().getString(R.string.post_jump_drug_with_keyword),
            keyword);
      } else {
        return context.getResources().getString(R.string.post_jump_drug);
      }
    } else if (UrlMatcher.isDiseaseWebUrl(url) || UrlMatcher
        .isDiseaseSchemeUrl(url)) {
      return String
          .format(context.getResources().getString(R.string.post_jump_disease), keyword);
    } else {
      return context.getResources().getString(R.string.post_jump_other);
    }
  }

  /**
   * Uses the same fallback as the scheme branch of shouldOverrideUrlLoading. A drugs-scheme URL
   * that cannot be started opens the info page; any other URL shows a toast.
   */
  private void openInApp(String url, WebView view) {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      view.getContext().startActivity(intent);
    } catch (Exception ex) {
      if (UrlMatcher.isDrugsSchemeUrl(url)) {
        InfoActivity.start(view.getContext(), "https://app.example/drugs.htm", "");
      } else {
        ToastUtils2.showLong(view.getContext(), "应用未安装");
      }
    }
  }

  /**
   * The field is read again on every link, so replacing or clearing the callback takes effect from
   * the next click.
   */
  public void setJumpCallback(JumpCallback jumpCallback) {
    this.jumpCallback = jumpCallback;
  }

  /**
   * 外链跳转回调
   */
  public interface JumpCallback {

    /**
     * May return a different link, which the dialog then shows and opens. type is the getJumpType
     * value: 1, 2, 3 or -1.
     */
    String resolveUrl(String url, int type);

    void onLinkOpened(String link, int type);

    void onConfirm(String link, int type);

    /**
     * Called only when the dialog's negative button is pressed; dismissing the dialog in any other
     * way does not call it.
     */
    void onCancel2(String link, int type);
  }
}
