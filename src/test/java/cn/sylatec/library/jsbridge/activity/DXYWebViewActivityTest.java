package cn.sylatec.library.jsbridge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.library.dxycore.takeimage.TakeImageActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import hybrid.jsbridge.X5JsBridge;
import jsbridge.R;
import sso.SSOAccountStore;

/** The library's web page loads its address and answers its page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class DXYWebViewActivityTest {

    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsThePageAndAnswersItsBridge() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOAccountStore.getInstance(null).save(new SSOUserBean());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXYWebViewActivity.class)
                .putExtra("url", "https://www.medsite.example/h5/invite").putExtra("title", "Invite");
        DXYWebViewActivity page = Robolectric.buildActivity(DXYWebViewActivity.class, intent).setup().get();
        WebView web = systemWebView(page.findViewById(R.id.web_container));
        assertEquals("Invite", page.getTitle().toString());
        assertEquals("https://www.medsite.example/h5/invite", shadowOf(web).getLastLoadedUrl());

        X5JsBridge bridge = (X5JsBridge) shadowOf(web).getJavascriptInterface("Android_DXYJSBridge");
        bridge.invoke("getInstallState", "{\"appName\":\"no-such-app\"}", 4);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:DXYJSBridge.callback({") && answer.endsWith("},4)")
                && answer.contains("\"code\":301") && answer.contains("\"installed\":false"));

        // signed out, picking pictures to upload opens no picker
        bridge.invoke("imgSelectUpload", "{\"maxNumber\":\"3\",\"type\":\"1\",\"quality\":\"0.8\",\"width\":\"0\",\"height\":\"0\"}", 5);
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        bridge.invoke("closeView", "{}", -1);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSignedInPageOpensThePictureTakerForUpload() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-web";
        SSOAccountStore.getInstance(null).save(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXYWebViewActivity.class)
                .putExtra("url", "https://www.medsite.example/h5/upload");
        DXYWebViewActivity page = Robolectric.buildActivity(DXYWebViewActivity.class, intent).setup().get();
        WebView web = systemWebView(page.findViewById(R.id.web_container));
        X5JsBridge bridge = (X5JsBridge) shadowOf(web).getJavascriptInterface("Android_DXYJSBridge");

        bridge.invoke("imgSelectUpload", "{\"maxNumber\":\"3\",\"type\":\"1\",\"quality\":\"0.8\",\"width\":\"0\",\"height\":\"0\"}", 5);

        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakeImageActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);
        assertEquals(3, picker.intent.getIntExtra("key_image_gallery_max_num", 0));
    }
}
