package cn.sylatec.idxyer.post.biz.commentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Deque;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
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

    /** The reply's menu sheet, its title the reply, keeps that title when the phone is turned. */
    @Test
    public void theReplysMenuKeepsItsTitleWhenThePhoneTurns() {
        AppSession session = AppSession.signedIn("dr_wang", "王医生");
        try {
            CommentDetailActivity.start(session.current(), 60001L, false);
            session.settle();
            session.command("page showCommentMenu {\"id\":60001}");
            String title = ((TextView) session.screen().findViewById(R.id.tv_bottom_sheet_title)).getText().toString();
            assertEquals("李医生:加用螺内酯后血压控制如何？", title);

            Deque<ActivityController<?>> stack = ReflectionHelpers.getField(session, "stack");
            Configuration turned = new Configuration(session.current().getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            stack.peek().configurationChange(turned);
            session.settle();
            TextView shown = session.screen().findViewById(R.id.tv_bottom_sheet_title);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(title, shown.getText().toString());
        } finally {
            UserManager.getInstance().logout();
        }
    }
}
