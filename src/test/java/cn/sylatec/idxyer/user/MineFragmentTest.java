package cn.sylatec.idxyer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import cn.sylatec.idxyer.user.biz.publish.UserPublishActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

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
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "dr_wang";
        me.token = "t-9001";
        me.nickname = "王医生";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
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
