package cn.sylatec.idxyer.openclass.biz.mine.order.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * A group order in progress, as an order row opens it (GroupOrderDetailActivity.start with the group record):
 * the course, the members so far and the user's own order from the stand-in server. The answer may come
 * before the first layout (the share QR code then has no size yet), as it does under the test host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupOrderDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsAGroupInProgressWithItsMembersAndTheUsersOrder() throws Exception {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderDetailActivity.class)
                .putExtra("groupRecordId", 11);
        GroupOrderDetailActivity activity = Robolectric.buildActivity(GroupOrderDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shown(root).contains("OCG-11-2"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String text = shown(root);
        assertTrue(text, text.contains("临床思维训练营") && text.contains("doctor_wu") && text.contains("OCG-11-2"));
    }
}
