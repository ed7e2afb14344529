package cn.sylatec.idxyer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.biz.publish.UserPublishActivity;
import server.StandInServer;

/**
 * The home screen's "mine" tab: the signed-in user's counts as the stand-in server keeps them, and the
 * ways in to the own profile (with its post count and titles), the own publishes and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void signedInUserSeesTheirCountsAndOpensTheirPages() {
        AppSession session = AppSession.signedIn("dr_wang", "王医生");
        session.command("click main_tab_mine");
        // two posts and no favourite stored for dr_wang, who follows one user
        assertTrue(session.shownText(), session.shownText().contains("发帖 2 · 收藏 0 · 关注 1"));

        session.command("click mine_name");
        assertEquals(ProfileActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("心血管内科") && shown.contains("帖子 2"));
        assertTrue(shown, shown.contains("优秀版主") && shown.contains("主任医师"));
        session.command("back");

        session.command("click mine_publish");
        assertEquals(UserPublishActivity.class, session.current().getClass());
        session.command("back");
        session.command("click mine_favorite");
        assertEquals(FavoriteActivity.class, session.current().getClass());
    }
}
