package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's calls into the app: installed as "Android_" + the bridge's name, a call reaches the
 * handler on the WebView's thread with its parameters parsed, and the answer goes back to the
 * page's bridge object with the call's id; a call whose parameters are no JSON object is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void callsReachTheHandlerAndAnswersReachThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        final List<String> calls = new ArrayList<>();
        JsBridgeHandler handler = new JsBridgeHandler() {
            @Override
            public void handleCall(String method, JSONObject params, JsCallback callback) {
                calls.add(method + " " + params.optInt("id"));
                try {
                    callback.callback(new JSONObject().put("ok", true));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        JsBridgeWebClient client = new JsBridgeWebClient("DXYJSBridge");
        new JsBridge(webView, client, handler).install();
        assertTrue(shadowOf(webView).getJavascriptInterface("Android_DXYJSBridge") == handler);
        assertTrue(shadowOf(webView).getWebChromeClient() == client);

        // the page calls from its own thread
        Thread page = new Thread(() -> {
            handler.invoke("openUserCenter", "{\"id\":12}", 3);
            handler.invoke("broken", "not json", 4);
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[openUserCenter 12]", calls.toString());
        assertEquals("javascript:DXYJSBridge.callback({\"ok\":true},3)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageGetsItsBridgeObjectAsItLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new JsBridgeWebClient("DXYJSBridge").onProgressChanged(webView, 10);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        new JsBridgeWebClient("DXYJSBridge").onProgressChanged(webView, 60);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("window['DXYJSBridge']={"));
        assertTrue(script.contains("window['Android_DXYJSBridge'].invoke(m,JSON.stringify(p||{}),id)"));
    }
}
