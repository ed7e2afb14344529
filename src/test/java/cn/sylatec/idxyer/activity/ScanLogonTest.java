package cn.sylatec.idxyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/** A login code scanned from another screen is confirmed under the signed-in user's session. */
@RunWith(RobolectricTestRunner.class)
public class ScanLogonTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private ScanLogon confirm(String token) throws Exception {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = token;
        SSOAccountStore.getInstance(null).save(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanLogon.class).putExtra("code", "qr-77");
        ScanLogon activity = Robolectric.buildActivity(ScanLogon.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        activity.findViewById(R.id.scan_btn_logon).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void confirmedCodeSignsInTheOtherScreen() throws Exception {
        JsonObject session = new JsonObject();
        session.addProperty("token", "t-scan");
        session.addProperty("username", "me_doctor");
        server.store().insert("ssoSessions", session);

        ScanLogon activity = confirm("t-scan");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("me_doctor", server.store().find("qrLogins", "code", "qr-77").get("username").getAsString());
    }

    @Test
    public void unknownSessionShowsTheServersMessageAndStays() throws Exception {
        ScanLogon activity = confirm("t-stale");

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
