package cn.sylatec.idxyer.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.library.beltenia.DXYGPushUniformService;
import server.StandInServer;

/**
 * A Getui push as the channel hands it to the app: the payload becomes a notification (its arrival logged
 * to the server for a post); tapping it opens the home screen with the payload, which the home screen
 * dispatches (app.image.PushHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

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
    public void aPushBecomesANotificationThatOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"title\":\"新回复\",\"text\":\"有人回复了你的帖子\",\"type\":\"bbs\",\"traceId\":\"t-9\","
                + "\"mobilePushId\":\"77\",\"url\":\"https://bbs.example/bbs/topic/42\"}";
        Robolectric.buildIntentService(DXYGPushUniformService.class,
                new Intent(app, DXYGPushUniformService.class).putExtra(DXYGPushUniformService.EXTRA_PAYLOAD, payload))
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新回复", shadowOf(shown.get(0)).getContentTitle().toString());
        for (int i = 0; i < 100 && server.store().all("eventLog").isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://bbs.example/bbs/topic/42?mobilePushId=77",
                server.store().all("eventLog").get(0).get("message").getAsString());

        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("key_push_body").contains("bbs/topic/42"));
    }
}
