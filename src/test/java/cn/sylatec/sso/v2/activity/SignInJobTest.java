package cn.sylatec.sso.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.main.MainActivity;
import server.StandInServer;

/**
 * Signing in from the app's start: the "mine" tab sends a signed-out user who opens a page that
 * needs an account to the login screen, which refuses an empty account; the account the stand-in
 * server holds signs in, and the tab then shows that user.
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

    @Test
    public void aPageThatNeedsAnAccountLeadsToSignInAndTheTabThenShowsTheUser() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        AppSession session = new AppSession(System.out, new File("target/shots"));
        // the device is on Wi-Fi (the SSO headers read the network's type, which Robolectric's default lacks)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        session.launch();
        session.command("click iv_close"); // the activity notice over the home screen
        session.command("click main_tab_mine");
        session.command("click mine_course");
        assertEquals(SSOLoginActivity.class, session.current().getClass());

        session.command("type sso_password wang2018");
        session.command("click sso_login");
        TextView tips = session.current().findViewById(R.id.error_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(SSOLoginActivity.class, session.current().getClass());

        session.command("type sso_username dr_wang");
        session.command("click sso_login");
        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("王医生"));
    }
}
