package hybrid.jsbridge;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * {@link JsBridgeHandler} for the X5 (TBS) WebView.
 */
public class X5JsBridgeHandler extends WebChromeClient {
    private final String bridgeName;

    public X5JsBridgeHandler() {
        this(JsBridgeHandler.DEFAULT_BRIDGE_NAME);
    }

    public X5JsBridgeHandler(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 25) {
            view.evaluateJavascript(JsBridgeHandler.bridgeScript(bridgeName), null);
        }
    }
}
