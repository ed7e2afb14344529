/*
 * Receives calls that page scripts make through the JavaScript interface and runs them on the
 * thread that created the handler, passing them to the subclass's handleCall. A method named
 * callResult is treated as a returned value and goes to the callback stored by JsBridge.evaluate
 * instead.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsBridgeHandler {

    private WebView webView;
    private String name;
    private JsResultCallback callback;
    /**
     * Captured at construction; invoke compares against it and acts only when called from a
     * different thread.
     */
    private Thread thread = Thread.currentThread();

    @JavascriptInterface
    public void invoke(final String method, final String params, int callbackId) {
        try {
            // Params must parse as a JSON object even for callResult; otherwise the exception is
            // printed and the call is dropped.
            final JSONObject json = new JSONObject(params);
            final JsCallback jsCallback = new JsCallback(webView, name, callbackId);
            // Calls from the JS side are handed over to the thread that created this handler
            if (thread != Thread.currentThread()) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (method.equals("callResult")) {
                            if (callback != null) {
                                callback.onResult(params);
                            }
                        } else {
                            handleCall(method, json, jsCallback);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void handleCall(String method, JSONObject params, JsCallback callback);

    void setWebView(WebView webView) {
        this.webView = webView;
    }

    void setName(String name) {
        this.name = name;
    }

    void setCallback(JsResultCallback callback) {
        this.callback = callback;
    }
}
