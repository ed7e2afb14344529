package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/** The document page's "pageInit" gets the entry the server keeps; a call it does not know gets no answer. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJsBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pageInitAnswersWithTheDocument() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        DocumentDetailActivity.launch(home, 501, (short) 1, null);
        session.settle();
        WebView page = session.current().findViewById(R.id.document_detail_wv);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");
        String before = shadowOf(page).getLastEvaluatedJavascript();

        call(session, bridge, "noSuchCall");
        assertEquals(before, shadowOf(page).getLastEvaluatedJavascript());
        call(session, bridge, "pageInit");
        String init = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(init, init.contains(".callback(") && init.contains("高血压诊疗指南"));
    }

    private static void call(AppSession session, JsBridgeHandler bridge, String method) throws Exception {
        Thread script = new Thread(() -> bridge.invoke(method, "{}", 1));
        script.start();
        script.join();
        session.settle();
    }
}
