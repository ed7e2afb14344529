/*
 * Loads pages into an X5 WebView, turning relative page names into file URLs through
 * HybridUrlResolver. It also gives a system or X5 WebView JavaScript, a chrome client and a named
 * bridge object. debugEnabled is a shared switch the bridges read before printing stack traces.
 */
package hybrid.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import app.helper.DebugLog;

import hybrid.url.HybridUrlResolver;

/**
 * Description:  WebView 初始化与加载地址的工具类
 */

public class WebViewHelper {

    /**
     * Read by BaseJsBridge and X5JsBridge to decide whether to print invocation stack traces.
     */
    public static boolean debugEnabled = false;

    public static void loadUrl(Context context, WebView webView, String url) {
        // Null or empty addresses are ignored.
        if(TextUtils.isEmpty(url)){
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            HybridUrlResolver resolver = HybridUrlResolver.getInstance();
            url = resolver.resolveUrl(context, url);
        }
        DebugLog.debug("load url:"+url);
        webView.loadUrl(url);
    }

    public static void setupWebView(android.webkit.WebView webView,JsBridgeHandler wvHandler,BaseJsBridge wvJsBridge){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(wvHandler);
        // The page sees the bridge as "Android_" plus the handler's bridge name, so that name must
        // be fixed before this call.
        webView.addJavascriptInterface(wvJsBridge, "Android_" + wvHandler.getBridgeName());
    }

    public static void setupX5WebView(WebView webView, X5JsBridgeHandler wvHandler, X5JsBridge wvJsBridge) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(wvHandler);
        webView.addJavascriptInterface(wvJsBridge, "Android_" + wvHandler.getBridgeName());
    }
}
