package cn.sylatec.idxyer.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.post.biz.publish.PublishVideoReporter;
import server.StandInServer;

/** When the network comes back, the video failure reports that did not reach the server are sent again. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void keptReportsAreSentWhenTheNetworkIsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesHelper.getInstance().init(app);
        PublishVideoReporter.getInstance().saveFailedVideoId("v-7");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && !PreferencesHelper.getInstance().getString("publish_video_failed_ids", "").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals("", PreferencesHelper.getInstance().getString("publish_video_failed_ids", ""));
    }
}
