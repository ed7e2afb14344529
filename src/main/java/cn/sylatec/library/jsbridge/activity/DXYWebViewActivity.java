/*
 * Hosts an X5 WebView that loads the page named by the url intent extra and exposes native calls
 * to its JavaScript. onCreate configures the view and routes every navigation through the Alipay
 * H5 pay interceptor. It then hands a progress-reporting chrome client and a JsBridgeHandler to
 * WebViewHelper before loading. When the page calls imgSelectUpload, its options go into
 * uploadImageBean and the image picker starts. onActivityResult later reads those same options to
 * compress, upload and answer the page with the stored callback code.
 */
package cn.sylatec.library.jsbridge.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.sylatec.library.jsbridge.http.ImageUploadTask;
import cn.sylatec.library.jsbridge.model.UploadImageBean;
import cn.sylatec.library.jsbridge.model.UploadImageResponse;
import cn.sylatec.library.dxycore.takeimage.TakeImageActivity;
import cn.sylatec.sso.v2.activity.SSOBaseActivity;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import android.support.v7.app.ActionBar;

import com.alipay.sdk.util.H5PayResultModel;

import app.device.info.DeviceInfo;

import hybrid.jsbridge.DXYJSBridgeInterface;
import hybrid.jsbridge.X5JsBridgeHandler;
import jsbridge.R;
import hybrid.jsbridge.WebViewHelper;
import hybrid.jsbridge.X5JsBridge;
import hybrid.jsbridge.X5JsCallbackHelper;

import helper.ActivityTracker;
import app.helper.BitmapUtils;
import app.helper.DebugLog;
import app.helper.DownloadUrls;
import app.helper.LoadingDialogs;
import app.util2.NetworkUtils;
import app.helper.PackageChecker;
import helper.PathUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DXYWebViewActivity extends SSOBaseActivity {
    private WebView webView;
    /**
     * Read from the url extra; null if the extra was not supplied.
     */
    private String url;
    private ProgressBar progressBar;
    private FrameLayout contentLayout;
    private ProgressDialog progressDialog;
    /**
     * Options of the latest imgSelectUpload request; a second request before the picker returns
     * overwrites the first, and the reply then goes to the newer callback code.
     */
    private UploadImageBean uploadImageBean = new UploadImageBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dxy_webview);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Paired with ActivityTracker.unregister in onDestroy.
        ActivityTracker.register(this);
        contentLayout = (FrameLayout) findViewById(R.id.web_container);

        // Built in code and added to the container, which lets onDestroy detach it before
        // destroying it.
        webView = new WebView(this);
        contentLayout.addView(webView);
        webView.setScrollbarFadingEnabled(false);
        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Remote debugging of page content is on only for KitKat and later and only in debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=
                // if debug
                0)) {
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
        }
        WebViewClient webViewClient;
        final WebSettings settings = webView.getSettings();
        // Before KitKat, images are held back so the first page's text lays out first;
        // onPageFinished turns image loading on once, and it stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // The app's suffix is appended to the engine's default user agent rather than replacing
        // it.
        settings.setUserAgentString(settings.getUserAgentString() + DeviceInfo.buildUserAgentSuffix(this));
        DebugLog.debug(settings.getUserAgentString());
        /**
         * webViewClient
         */
        webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
                // When DeviceInfoUtil.isPhoneBound is true, the load is cancelled on any SSL
                // error; otherwise the base client decides.
                if (DeviceInfoUtil.isPhoneBound(DXYWebViewActivity.this)) {
                    sslErrorHandler.cancel();
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView view, final String url) {
                // Every link is offered to the Alipay interceptor first; if it takes the URL as a
                // payment, the page is not loaded here.
                PayTask payTask = new PayTask(DXYWebViewActivity.this);
                boolean consume = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel h5PayResult) {
                        final String returnUrl = h5PayResult.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            // The load is posted to the UI thread because WebView calls belong
                            // there; an empty return URL leaves the page as it is.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(returnUrl);
                                }
                            });
                        }
                    }
                });
                if (!consume) {
                    view.loadUrl(url);
                }
                // Returning true in every case means the WebView never navigates on its own;
                // unconsumed URLs are loaded explicitly just above.
                return true;
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start and hidden in onPageFinished; onProgressChanged fills
                // it in between.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                if (!settings.getLoadsImagesAutomatically()) {
                    settings.setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
            }
        };
        webView.setWebViewClient(webViewClient);
        /**
         * webChromeClient
         */
        X5JsBridgeHandler progressChromeClient = new X5JsBridgeHandler() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                // Super runs first so the base handler's work is kept, then the 0 to 100 load
                // progress is mirrored on the bar.
                super.onProgressChanged(webView, i);
                progressBar.setProgress(i);
            }
        };

        // Setup comes before loadUrl so the first page already has the bridge and the progress
        // updates.
        WebViewHelper.setupX5WebView(webView, progressChromeClient, new JsBridgeHandler(webView));
        WebViewHelper.loadUrl(this, webView, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one imgSelectUpload passes to TakeImageActivity.start; a cancelled
        // pick or an empty path list sends the page no reply.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringArrayExtra("key_image_gallery_paths") != null && data.getStringArrayExtra("key_image_gallery_paths").length > 0) {
                progressDialog = LoadingDialogs.showLoadingDialog(this);
                // 压缩逻辑
                String[] results;
                // Compression runs only when both width and height are non-zero; quality is a
                // fraction scaled to a percentage, so 0.5 becomes 50 and the cast drops any
                // remainder.
                if (uploadImageBean.width != 0 && uploadImageBean.height != 0) {
                    results = BitmapUtils.compressImages(data.getStringArrayExtra("key_image_gallery_paths"), PathUtils.getCachePath(this), uploadImageBean.width, uploadImageBean.height, (int) (uploadImageBean.quality * 100));
                } else {
                    // Otherwise the picked files are uploaded as they are.
                    results = data.getStringArrayExtra("key_image_gallery_paths");
                }
                // 上传逻辑
                ImageUploadTask imageUploadTask = new ImageUploadTask(Arrays.asList(results), new ImageUploadTask.UploadCallback() {
                    @Override
                    public void onSuccess(List<UploadImageResponse> imagesRespone) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 清理压缩后的临时文件
                        BitmapUtils.clearDirectory(PathUtils.getCachePath(DXYWebViewActivity.this));
                        JSONObject json = buildImageResultJson(DXYWebViewActivity.this,imagesRespone);
                        // 回调业务方逻辑
                        X5JsCallbackHelper.callback(webView, json, uploadImageBean.callbackCode);
                    }

                    @Override
                    public void onError(String message) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 清理压缩后的临时文件
                        BitmapUtils.clearDirectory(PathUtils.getCachePath(DXYWebViewActivity.this));
                        try {
                            JSONObject errorJson = new JSONObject();
                            // Upload failure reaches the page as code 402 with no image list.
                            errorJson.put("code", 402);
                            X5JsCallbackHelper.callback(webView, errorJson, uploadImageBean.callbackCode);
                        } catch (JSONException e) {
                        }
                    }
                }, this);
                imageUploadTask.execute();
            }
        }
    }

    /**
     * Produces code 200 plus an images array of url and id pairs in response order, each url
     * derived from the id by DownloadUrls. If a put throws, the object is returned with whatever
     * was added before.
     */
    private JSONObject buildImageResultJson(Context context, List<UploadImageResponse> imagesRespone){
        JSONObject json = new JSONObject();
        try {
            json.put("code", 200);
            JSONArray images = new JSONArray();
            for (UploadImageResponse response : imagesRespone) {
                String downloadUrl = DownloadUrls.buildDownloadUrl(context, response.id);
                JSONObject prop = new JSONObject();
                prop.put("url", downloadUrl);
                prop.put("id", response.id);
                images.put(prop);
            }
            json.put("images", images);
        } catch (Exception e) {
        }
        return json;
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from the layout before it is destroyed, then the tracker entry
        // from onCreate is removed.
        contentLayout.removeAllViews();
        webView.destroy();
        ActivityTracker.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the activity but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and leaves the activity only when none
        // is left.
        if (webView != null
                && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class JsBridgeHandler extends X5JsBridge {

        public JsBridgeHandler(WebView view) {
            super(view);
        }

        @DXYJSBridgeInterface
        public void getInstallState(HashMap<String, String> parameters, int callbackCode) {
            String appName = parameters.get("appName");
            boolean installed = false;
            int code;
            // A non-empty, known appName gives code 200 with the real install state; anything else
            // gives code 301 with installed false.
            if (!TextUtils.isEmpty(appName) && PackageChecker.isKnownApp(appName)) {
                installed = PackageChecker.isAppInstalled(context, appName);
                code = 200;
            } else {
                code = 301;
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("installed", installed);
            map.put("code", code);
            String json = new Gson().toJson(map);
            X5JsCallbackHelper.callback(webView, json, callbackCode);
        }

        @DXYJSBridgeInterface
        public void getNetworkEnv(HashMap<String, String> parameters, int callbackCode) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Always code 200; network carries whatever NetworkUtils.getNetworkType reports.
            map.put("code", 200);
            map.put("network", NetworkUtils.getNetworkType(context));
            String json = new Gson().toJson(map);
            X5JsCallbackHelper.callback(webView, json, callbackCode);
        }

        @DXYJSBridgeInterface
        public void closeView(HashMap<String, String> parameters, int callbackCode) {
            ((Activity) context).finish();
        }

        @DXYJSBridgeInterface
        public void imgSelectUpload(HashMap<String, String> parameters, int callbackCode) {
            // Every option must be present and numeric, because Integer.valueOf and Double.valueOf
            // throw otherwise; a width or height of 0 means no compression later.
            uploadImageBean.maxNum = Integer.valueOf(parameters.get("maxNumber"));
            uploadImageBean.type = Integer.valueOf(parameters.get("type"));
            uploadImageBean.maxNum = Integer.valueOf(parameters.get("maxNumber"));
            uploadImageBean.quality = Double.valueOf(parameters.get("quality"));
            uploadImageBean.width = Integer.valueOf(parameters.get("width"));
            uploadImageBean.height = Integer.valueOf(parameters.get("height"));
            // Kept for onActivityResult, which answers this same request after the picker returns.
            uploadImageBean.callbackCode = callbackCode;
            // A logged-out user gets no picker and no callback; request code 1 ties the picker's
            // result to onActivityResult.
            if (DeviceInfoUtil.isLoggedIn(context)) {
                TakeImageActivity.start(DXYWebViewActivity.this, 1, uploadImageBean.maxNum);
            }
        }
    }
}
