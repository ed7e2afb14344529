/*
 * Connects a WebView to native code: install registers the chrome client and exposes the handler
 * to page scripts, and evaluate runs script in the page and may hand its result back. Scripts run
 * on the WebView's thread through post, and the way a result returns depends on the platform
 * version.
 */
package app.jsbridge;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsBridge {

    private WebView webView;
    private JsBridgeWebClient chromeClient;
    private JsBridgeHandler jsInterface;

    public JsBridge(WebView webView, JsBridgeWebClient webChromeClient, JsBridgeHandler jsBridgeHandler) {
        this.webView = webView;
        this.chromeClient = webChromeClient;
        this.jsInterface = jsBridgeHandler;
    }

    /**
     * Must run before evaluate is called with a callback on older platforms, since the handler
     * then needs its WebView and name; the page sees the handler as Android_ followed by the
     * client's name.
     */
    public void install() {
        jsInterface.setName(chromeClient.getName());
        jsInterface.setWebView(webView);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(jsInterface, "Android_" + chromeClient.getName());
    }

    public void evaluate(final String script, final JsResultCallback callback) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    // evaluateJavascript exists only from KitKat; older versions fall back to
                    // loading a javascript: URL, which returns no value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + script, null);
                    } else {
                        webView.loadUrl("javascript:" + script);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + script, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                dispatchResult((String) value);
                            }

                            public void dispatchResult(String result) {
                                callback.onResult(result);
                            }
                        });
                    } else {
                        // Without evaluateJavascript the page reports the result back through the JS interface
                        jsInterface.setCallback(callback);
                        webView.loadUrl("javascript:" + "DXYJSBridge.callResult(" + script + ")");
                    }
                }
            }
        });
    }
}
