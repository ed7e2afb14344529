package cn.sylatec.library.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @After
    public void stopServer() {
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
