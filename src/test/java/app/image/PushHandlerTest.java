package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.repository.UserManager;
import app.data.repository.UserRepository;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.post.biz.commentdetail.CommentDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity;
import server.StandInServer;

/** A tapped push's payload opens its screen (the home screen hands it to PushHandler.dispatch). */
@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static Intent dispatch(String payload) {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserRepository repository = UserManager.getSharedInstance().dataManager;
        PushHandler.dispatch(home, payload, repository);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** a reply push opens the post its link names and marks its notification read on the server */
    @Test
    public void aPostPushOpensThePostAndMarksTheNotificationRead() throws Exception {
        Intent opened = dispatch("{\"type\":\"bbs\",\"url\":\"https://bbs.example/bbs/topic/42?from=push#reply\","
                + "\"mobilePushId\":\"7\",\"notificationId\":\"3\"}");
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(42L, opened.getLongExtra(PostDetailActivity.KEY_POST_ID, 0));
        for (int i = 0; i < 100 && !server.store().find("userNotifications", "id", 3L).get("click").getAsBoolean(); i++) {
            Thread.sleep(30);
        }
        assertTrue(server.store().find("userNotifications", "id", 3L).get("click").getAsBoolean());
    }

    /** push_detail 1 opens the reply; an article opens the web page; a new fan opens the follower list;
     *  a payload without a type or that is no JSON opens nothing */
    @Test
    public void eachKindOpensItsScreen() {
        account.UserManager.getInstance().logout(); // an earlier test's user stays in the process
        Intent reply = dispatch("{\"type\":\"bbs\",\"url\":\"https://bbs.example/bbs/thread/9\",\"push_detail\":1}");
        assertEquals(CommentDetailActivity.class.getName(), reply.getComponent().getClassName());

        Intent article = dispatch("{\"type\":\"article\",\"url\":\"https://www.example/news/5\",\"mobilePushId\":\"8\"}");
        assertEquals(InfoActivity.class.getName(), article.getComponent().getClassName());

        Intent fans = dispatch("{\"type\":\"fans\"}");
        assertEquals(UserFollowActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("follower", fans.getStringExtra("followType"));

        assertNull(dispatch("{\"url\":\"https://bbs.example/bbs/topic/42\"}"));
        assertNull(dispatch("not json"));
    }
}
