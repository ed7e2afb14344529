package hybrid.jsbridge;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a page with the JS bridge: as the page loads it defines the bridge object
 * (window.DXYJSBridge by default) over the native interface "Android_" + name, so that the page
 * calls native methods with {@code DXYJSBridge.call(method, params, callback)} and native code
 * answers through {@code DXYJSBridge.callback(result, callbackCode)}.
 */
public class JsBridgeHandler extends WebChromeClient {
    public static final String DEFAULT_BRIDGE_NAME = "DXYJSBridge";

    private final String bridgeName;

    public JsBridgeHandler() {
        this(DEFAULT_BRIDGE_NAME);
    }

    public JsBridgeHandler(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 25) {
            String script = bridgeScript(bridgeName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(script, null);
            } else {
                view.loadUrl("javascript:" + script);
            }
        }
    }

    /**
     * The page side of the bridge; defined once a page, it leaves a bridge the page has itself.
     */
    public static String bridgeScript(String name) {
        String native_ = "window['Android_" + name + "']";
        return "(function(){if(window['" + name + "'])return;var cbs={},seq=0;"
                + "window['" + name + "']={"
                + "call:function(m,p,cb){if(typeof p==='function'){cb=p;p={};}var id=-1;"
                + "if(cb){id=seq++;cbs[id]=cb;}" + native_ + ".invoke(m,JSON.stringify(p||{}),id);},"
                + "callback:function(r,id){var cb=cbs[id];if(cb){delete cbs[id];cb(r);}},"
                + "callResult:function(r){" + native_ + ".invoke('callResult',JSON.stringify(r),-1);}};"
                + "})();";
    }
}
