package cn.sylatec.library.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;

import server.StandInServer;

/**
 * The feedback screen (Settings, "feedback"): a message goes to the server and shows in the chat;
 * an empty one is refused on the spot.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** what the application sets up at its start (CoreApplicationLike) */
    @org.junit.Before
    public void preferences() {
        cn.sylatec.core.base.data.db.PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        app.core.AppCore.getInstance().init(RuntimeEnvironment.getApplication(), app.core.AppCore.Env.ENV_PRD, false);
    }

    /** before the application starts, so that its clients are built against the stand-in */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void aMessageIsSentAndShownAndAnEmptyOneIsRefused() throws Exception {
        StandInServer server = StandInServer.start();
        int stored = server.store().all("feedback").size();
        DXYFeedbackActivity page = Robolectric.buildActivity(DXYFeedbackActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_fd_recyclerview);
        waitFor(() -> true);
        int shown = list.getAdapter().getItemCount();

        page.findViewById(R.id.tv_feedback_summit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fd_msg_empty_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store().all("feedback").size());

        ((EditText) page.findViewById(R.id.et_feedback_edit)).setText("The list does not refresh");
        page.findViewById(R.id.tv_feedback_summit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > shown);
        assertTrue(server.store().all("feedback").size() > stored);
        assertTrue(server.store().all("feedback").toString().contains("The list does not refresh"));
    }

    /**
     * Signed in from the app's start as a user with a bound phone, a
     * message from Settings' feedback reaches the server and shows when feedback is opened again.
     */
    @Test
    public void aSignedInUsersMessageShowsOnReopening() throws Exception {
        StandInServer server = StandInServer.start();
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        UserManager.getInstance().logout();
        NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(network, "mSubtypeName", "LTE");
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        for (String step : new String[]{"click iv_close", "click main_tab_mine", "click mine_course",
                "type sso_username dr_wang", "type sso_password wang2018", "click sso_login",
                "click mine_setting", "click setting_feedback", "type et_feedback_edit 列表不刷新",
                "click tv_feedback_summit", "back", "click setting_feedback"}) {
            session.command(step);
        }
        assertEquals(DXYFeedbackActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("列表不刷新"));
        assertTrue(server.store().all("feedback").toString().contains("列表不刷新"));
    }

    /** a page recreated (a rotation) keeps one feedback fragment */
    @Test
    public void aRecreatedPageHoldsOneFeedbackFragment() {
        DXYFeedbackActivity page = Robolectric.buildActivity(DXYFeedbackActivity.class).setup().recreate().get();
        assertEquals(1L, page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof cn.sylatec.library.feedback.view.FeedbackFragment).count());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() && i > 5) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
