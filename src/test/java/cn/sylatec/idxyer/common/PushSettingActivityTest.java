package cn.sylatec.idxyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.sylatec.idxyer.R;
import server.StandInServer;

/** 推送设置: the switches show what the stand-in server keeps; a toggle is saved there at once. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsAndSavesTheServersSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushSettingActivity.class).putExtra("from", "setting");
        PushSettingActivity page = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        Switch privateMessage = page.findViewById(R.id.push_setting_private_message);
        Switch at = page.findViewById(R.id.push_setting_at);
        waitFor(privateMessage::isEnabled);
        assertTrue(privateMessage.isChecked());
        assertTrue(at.isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.push_setting_class_remind).getVisibility());

        at.performClick();
        JsonObject kept = server.store().first("pushSwitches");
        waitFor(() -> !kept.get("at").getAsBoolean());
        assertFalse(at.isChecked());
        assertTrue(kept.get("privateMessage").getAsBoolean());
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
