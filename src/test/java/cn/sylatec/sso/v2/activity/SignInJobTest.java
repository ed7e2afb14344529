package cn.sylatec.sso.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import account.UserManager;
import cn.sylatec.core.base.data.db.ConfigPreferences;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.main.MainActivity;
import server.StandInServer;

/**
 * Signing in from the app's start: the "mine" tab sends a signed-out user who opens a page that
 * needs an account to the login screen, which refuses an empty account; the account the stand-in
 * server holds signs in, and the tab then shows that user. From that login screen: WeChat sign-in
 * reports WeChat absent, phone login with the code the server sent, registration of a new phone,
 * and a forgotten password reset with the code sent to the account's phone, each signing the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private StandInServer server;
    private AppSession session;

    @Before
    public void toTheLoginScreen() throws Exception {
        server = StandInServer.start();
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        session = new AppSession(System.out, new File("target/shots"));
        // a phone on mobile data names its network, as the SSO headers read it (Wi-Fi would start the feed's auto-play)
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mSubtypeName", "LTE");
        session.launch();
        session.command("click iv_close"); // the activity notice over the home screen
        session.command("click main_tab_mine");
        session.command("click mine_course");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
    }

    @Test
    public void aPageThatNeedsAnAccountLeadsToSignInAndTheTabThenShowsTheUser() {
        session.command("type sso_password wang2018");
        session.command("click sso_login");
        TextView tips = session.current().findViewById(R.id.error_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(SSOLoginActivity.class, session.current().getClass());

        session.command("type sso_username dr_wang");
        session.command("click sso_login");
        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("王医生"));
        // the signed-in user is loaded and kept, as at start (the grade and the followed users read them)
        assertEquals(9001L, UserManager.getInstance().getUserId());
        assertEquals(9001L, ConfigPreferences.getUserDxyId());
    }

    @Test
    public void weChatIsReportedAbsentAndThePhoneSignsInWithTheCodeSent() {
        session.command("click sso_wechat_login");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        session.command("click tab_phone");
        session.command("type phone_edittext 13800000001");
        session.command("click custom_code_btn");
        session.command("type custom_code " + code("13800000001"));
        session.command("click sso_login");
        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("王医生"));
    }

    @Test
    public void aNewPhoneRegistersAndIsSignedIn() {
        session.command("click sso_register");
        session.command("type phone_edittext 13700000013");
        session.command("click user_protocol_checkbox");
        session.command("click custom_code_btn");
        session.command("type custom_code " + code("13700000013"));
        session.command("click next_btn");
        session.command("type password reg2020pw");
        session.command("click phone_step3_submit");
        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("u13700000013"));
        assertEquals("reg2020pw", server.store().find("ssoUsers", "phone", "13700000013").get("password").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentAndThenSignsIn() {
        JsonObject user = new JsonObject();
        user.addProperty("username", "dr_li");
        user.addProperty("password", "li2019");
        user.addProperty("phone", "13900000012");
        user.addProperty("nickname", "李医生");
        server.store().insert("ssoUsers", user);
        session.command("click sso_lost_password");
        session.command("type account_view dr_li");
        session.command("click phone_step2_next");
        session.command("type custom_code " + code("13900000012"));
        session.command("click btn_ok");
        session.command("type password li2020");
        session.command("click phone_step3_submit");
        assertEquals(SSOLoginActivity.class, session.current().getClass());

        session.command("type sso_username dr_li");
        session.command("type sso_password li2020");
        session.command("click sso_login");
        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("李医生"));
    }

    /** the code the stand-in server "sent" to the phone */
    private String code(String phone) {
        JsonObject sent = server.store().find("ssoCodes", "phone", phone);
        assertTrue("no code sent to " + phone, sent != null);
        return sent.get("code").getAsString();
    }
}
