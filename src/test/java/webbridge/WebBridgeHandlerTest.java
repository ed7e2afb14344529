package webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.dingdang.TaskWebViewActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import hybrid.jsbridge.BaseJsBridge;
import router.Router;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The web pages' bridge (the shop page, the in-app web page): a page's "classPay" opens the order screen
 * for its course, a call it does not know does nothing, "closeView" closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void thePagesCallsOpenTheOrderAndCloseThePage() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        Router.getInstance().build(session.current(), "app-scheme://nativejump/shop?url=https%3A%2F%2Fshop.test%2F")
                .navigate();
        session.settle();
        Activity shop = session.current();
        assertEquals(TaskWebViewActivity.class, shop.getClass());
        BaseJsBridge bridge = (BaseJsBridge) shadowOf(webView(shop.getWindow().getDecorView()))
                .getJavascriptInterface("Android_DXYJSBridge");

        call(session, bridge, "classPay", "{\"id\":101,\"type\":1,\"title\":\"心电图快速入门\",\"charge\":\"99\"}");
        assertEquals("cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity", session.current().getClass().getName());
        assertTrue(session.shownText(), session.shownText().contains("心电图快速入门"));
        session.current().finish();
        session.settle();

        call(session, bridge, "noSuchCall", "{}");
        assertEquals(shop, session.current());
        call(session, bridge, "closeView", "{}");
        assertTrue(shop.isFinishing() || shop.isDestroyed());
    }

    private static void call(AppSession session, BaseJsBridge bridge, String method, String json) throws Exception {
        Thread script = new Thread(() -> bridge.invoke(method, json, 1));
        script.start();
        script.join();
        session.settle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
