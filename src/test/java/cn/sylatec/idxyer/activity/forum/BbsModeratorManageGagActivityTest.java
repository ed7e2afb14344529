package cn.sylatec.idxyer.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.idxyer.R;
import server.StandInServer;

/** The moderator's gag screen, opened as the video post screen opens it: the gag reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class BbsModeratorManageGagActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private BbsModeratorManageGagActivity submit(String username, int typeIndex, String reason) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsModeratorManageGagActivity.class)
                .putExtra("boardId", 101).putExtra("username", username);
        BbsModeratorManageGagActivity activity = Robolectric.buildActivity(BbsModeratorManageGagActivity.class, intent)
                .setup().get();
        Spinner types = activity.findViewById(R.id.bbs_gag_type_select);
        assertEquals("1 禁言 1 天", types.getSelectedItem());
        types.setSelection(typeIndex);
        ((EditText) activity.findViewById(R.id.bbs_gag_reason_input)).setText(reason);
        Menu menu = new PopupMenu(activity, types).getMenu();
        activity.onCreateOptionsMenu(menu);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        menu.findItem(R.id.menu_item_forum).getActionView().performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void gagIsSentAndTheScreenCloses() throws Exception {
        BbsModeratorManageGagActivity activity = submit("dr_zhao", 1, "广告");

        assertEquals("禁言成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject gag = server.store().find("gags", "username", "dr_zhao");
        assertEquals(101, gag.get("boardId").getAsInt());
        assertEquals(2, gag.get("type").getAsInt());
        assertEquals("广告", gag.get("reason").getAsString());
    }

    @Test
    public void refusedGagShowsTheServersReasonAndStays() throws Exception {
        BbsModeratorManageGagActivity activity = submit("nobody", 0, "广告");

        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(server.store().find("gags", "username", "nobody"));
    }
}
