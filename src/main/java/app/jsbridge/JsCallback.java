/*
 * Sends a native result back to the page by calling a callback function on the named script
 * object, passing the result and the call's id.
 */
package app.jsbridge;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsCallback {

    private int callbackId;
    private WebView webView;
    private String methodName;

    public JsCallback(WebView webView, String methodName, int callbackId) {
        this.webView = webView;
        this.methodName = methodName;
        this.callbackId = callbackId;
    }

    public void callback(final JSONObject result) {
        // A negative id means the page wants no reply. With name app and id 3 the script becomes
        // app.callback({...},3).
        if (callbackId >= 0) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + methodName + ".callback(" + result + ","
                                + callbackId + ")", null);
                    } else {
                        webView.loadUrl("javascript:" + methodName + ".callback(" + result + "," + callbackId + ")");
                    }
                }
            });
        }
    }
}
