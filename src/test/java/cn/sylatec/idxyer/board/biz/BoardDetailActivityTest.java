package cn.sylatec.idxyer.board.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import account.UserManager;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import server.StandInServer;

/**
 * A board opened from a post (BoardDetailActivity.launch) shows the board the stand-in server keeps;
 * the full board list (as the explore tab opens it) lists the server's boards, a board opens with
 * its posts, and its active users show the board's moderators.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheBoard() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        BoardDetailActivity.launch(home, 101);
        session.settle();

        Activity board = session.current();
        assertEquals("心血管", ((TextView) board.findViewById(R.id.board_detail_title_tv)).getText().toString());
        assertEquals("心血管疾病的诊治与讨论", ((TextView) board.findViewById(R.id.board_detail_desc_tv)).getText().toString());
    }

    @Test
    public void allBoardsOpenABoardWithItsPostsAndActiveUsers() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        BoardAllActivity.Companion.start(home, 1);
        session.settle();
        String boards = session.shownText();
        assertTrue(boards, boards.contains("神内") && boards.contains("心血管"));
        // following a board needs a signed-in user
        session.command("click tv_follow");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        session.command("click 心血管");
        assertEquals(BoardDetailActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("心电图读图练习"));
        // the hot tab lists the board's posts; the essence tab only its quality ones
        session.command("click 热门");
        assertTrue(listed(session, 2).contains("心电图读图练习"));
        session.command("click 精华");
        String essence = listed(session, 3);
        assertTrue(essence, essence.contains("难治性高血压的联合用药") && !essence.contains("心电图读图练习"));
        session.command("click board_detail_active_user_tv");
        assertEquals(ActiveUserActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("王医生"));
    }

    @Test
    public void aBoardUnfollowedElsewhereShowsItsFollowButtonAgain() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        BoardAllActivity.Companion.start(home, 0);
        session.settle();
        // 神内 is followed (its row hides the button); unfollowed on its board page, the list reloads on a tab change
        StandInServer.start().store().find("boards", "id", 102L).addProperty("followStatus", false);
        session.command("click 科研");
        session.command("click 临床");
        View row = (View) session.find("神内").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_follow).getVisibility());
    }

    /** the texts of a post tab's rows (the board's pager keeps its tabs by post type) */
    private static String listed(AppSession session, int type) {
        ViewPager pager = session.current().findViewById(R.id.board_detail_pager);
        return AppSession.allText(((BoardPagerAdapter) pager.getAdapter()).getFragmentAt(type).getView());
    }
}
