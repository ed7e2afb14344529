package cn.sylatec.idxyer.post.biz.commentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import server.StandInServer;

/**
 * A post's "look at the discussion" opens one reply (CommentDetailActivity.start, as
 * PostDetailJsHandler does); the screen loads that reply and the replies to it from the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheReplyAndTheRepliesToIt() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        CommentDetailActivity.start(home, 60001L, false);
        session.settle();

        CommentDetailPresenter presenter = ((CommentDetailActivity) session.current()).presenter;
        assertEquals("加用螺内酯后血压控制如何？", presenter.getPostInfo().getPost().getBody());
        assertNotNull(presenter.findPost(60002L));
    }
}
