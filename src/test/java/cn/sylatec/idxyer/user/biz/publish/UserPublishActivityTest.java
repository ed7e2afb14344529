package cn.sylatec.idxyer.user.biz.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserManager;
import cn.sylatec.idxyer.AppSession;
import server.StandInServer;

/**
 * My posts opened with a plain intent: the first tab lists the posts the signed-in user started,
 * the second the replies, read from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPublishActivityTest {

    private static StandInServer server;
    private AppSession session;
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        session = AppSession.signedIn("dr_wang", "王医生");
        home = session.current();
    }

    @Test
    public void listsThePostsIStarted() {
        JsonObject post = new JsonObject();
        post.addProperty("id", 5901);
        post.addProperty("userId", UserManager.getInstance().getUserId());
        post.addProperty("title", "我的糖尿病随访记录");
        post.addProperty("createTime", 1760000000000L);
        post.addProperty("reads", 10);
        post.addProperty("votes", 2);
        post.addProperty("replies", 1);
        server.store().insert("posts", post);

        home.startActivity(new Intent(home, UserPublishActivity.class));
        session.settle();
        assertEquals(UserPublishActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("我的糖尿病随访记录"));
        assertFalse(shown, shown.contains("房颤抗凝的时机"));
    }

    @Test
    public void listsMyReplies() {
        home.startActivity(new Intent(home, UserPublishActivity.class));
        session.settle();
        session.command("click 回帖");
        String shown = session.shownText();
        // dr_wang's reply in the seed, under the post it answers
        assertTrue(shown, shown.contains("两周后降到130/80左右。") && shown.contains("原帖：难治性高血压的联合用药"));
        assertFalse(shown, shown.contains("注意监测血钾。"));
    }
}
