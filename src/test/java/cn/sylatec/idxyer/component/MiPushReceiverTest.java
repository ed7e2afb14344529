package cn.sylatec.idxyer.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import server.StandInServer;

/**
 * Xiaomi push as its SDK calls the app's receiver: a registration's id and each push's arrival and click
 * go to the platform; a tapped push opens the home screen, which opens the screen its payload names.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {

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
    public void aTappedPushOpensItsScreenAndIsReported() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        Application app = RuntimeEnvironment.getApplication();
        MiPushReceiver receiver = new MiPushReceiver();

        // a failed registration (any code but 0) reports nothing; a successful one its id
        receiver.onReceiveRegisterResult(app, command(70000001L, "reg-bad"));
        receiver.onReceiveRegisterResult(app, command(0L, "reg-1"));

        MiPushMessage push = new MiPushMessage();
        Map<String, String> extra = new HashMap<>();
        extra.put("type", "bbs");
        extra.put("url", "https://bbs.example/bbs/topic/5001");
        extra.put("mobilePushId", "7");
        extra.put("traceId", "t-3");
        push.setExtra(extra);
        receiver.onNotificationMessageArrived(app, push);
        // the two reports go out on their own requests: the tap comes once the arrival is in
        for (int i = 0; i < 100 && server.store().all("pushEvents").size() < 1; i++) {
            Thread.sleep(30);
        }
        receiver.onNotificationMessageClicked(app, push);
        session.settle();

        assertEquals(PostDetailActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("难治性高血压的联合用药"));
        for (int i = 0; i < 100 && server.store().all("pushEvents").size() < 2; i++) {
            Thread.sleep(30);
        }
        assertEquals("[reg-1]", values("pushRegIds", "regId"));
        assertEquals("[arrive, click]", values("pushEvents", "event"));
    }

    private static MiPushCommandMessage command(long resultCode, String regId) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand("register");
        message.setResultCode(resultCode);
        message.setCommandArguments(Arrays.asList(regId));
        return message;
    }

    private static String values(String table, String field) {
        StringBuilder out = new StringBuilder();
        server.store().all(table).forEach(row -> out.append(out.length() == 0 ? "" : ", ")
                .append(row.get(field).getAsString()));
        return "[" + out + "]";
    }
}
