/*
 * Sends a native result to an X5 page by loading a javascript: URL that calls
 * DXYJSBridge.callback(json, callbackCode) on the WebView's thread; negative codes send nothing.
 */
package hybrid.jsbridge;

import com.tencent.smtt.sdk.WebView;

import app.helper.DebugLog;

import org.json.JSONObject;

/**
 * X5内核接口回调
 */

public class X5JsCallbackHelper {

    /**
     * 回调并传递json参数给网页
     */
    public static void callback(WebView webView, JSONObject json, int callbackCode) {
        // json must be non-null.
        callback(webView, json.toString(), callbackCode);
    }

    /**
     * 回调并传递json字符串给网页，callbackCode 小于0时不回调
     */
    public static void callback(final WebView webView, final String jsonString, final int callbackCode) {
        // Negative codes mean the page wants no answer; 0 is still a valid code.
        if (callbackCode >= 0) {
            webView.post(new Runnable() {
                public void run() {
                    // "%" becomes "%25" so URL decoding restores it: "50%" is sent as "50%25" and
                    // the page receives "50%".
                    String js = "javascript:DXYJSBridge.callback(" + jsonString.replace("%", "%25") + ","
                            + callbackCode + ")";
                    DebugLog.debug("webview callbackCode: " + callbackCode + " json: " + jsonString);
                    webView.loadUrl(js);
                }
            });
        } else {
            DebugLog.debug("this method no callback");
        }
    }
}
