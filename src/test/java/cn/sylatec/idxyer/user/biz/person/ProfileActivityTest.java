package cn.sylatec.idxyer.user.biz.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.fans.UserFollowActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * A user's profile as the app opens it (ProfileActivity.start with the user's id): the signed-in
 * user follows and unfollows the doctor through the stand-in server, and the fans count and list
 * follow the store. A profile opened by user name shows what the user wrote in its dynamics tab (posts
 * and replies), the posts the user started in its topics tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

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
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void followsAndUnfollowsTheDoctorAndListsTheFans() {
        ProfileActivity.start(home, 9001L);
        session.settle();
        assertEquals(ProfileActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("王医生"));
        int fans = server.store().where("userFollows", "followingId", 9001L).size();

        session.command("click profile_follow_tv");
        session.settle();
        assertEquals(fans + 1, server.store().where("userFollows", "followingId", 9001L).size());
        assertTrue(session.shownText().contains("已关注"));

        session.command("click profile_follow_tv");
        session.settle();
        assertEquals(fans, server.store().where("userFollows", "followingId", 9001L).size());

        session.command("click profile_follower_count_tv");
        session.settle();
        assertEquals(UserFollowActivity.class, session.current().getClass());
    }

    @Test
    public void showsTheDoctorsDynamicsAndTopicsInTheTabs() {
        ProfileActivity.start(home, "dr_wang");
        session.settle();
        assertEquals(ProfileActivity.class, session.current().getClass());
        // the dynamics tab: the doctor's posts and reply, newest first, not the others' posts
        assertTrue(session.shownText(), session.shownText().contains("头痛的鉴别诊断"));
        int tabs = 0;
        for (Fragment tab : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof UserDynamicFragment) {
                tabs++;
                app.userlist.PersonPresenter rows = ((UserDynamicFragment) tab).adapter;
                assertEquals(3, rows.getItemCount());
                assertEquals("头痛的鉴别诊断", rows.getItem(0).getTitle());
                assertEquals("两周后降到130/80左右。", rows.getItem(1).getContent());
                assertEquals("难治性高血压的联合用药", rows.getItem(1).getQuote().getTitle());
                assertEquals("难治性高血压的联合用药", rows.getItem(2).getTitle());
            }
        }

        session.command("click profile_topic_count_tv");
        session.settle();
        ViewPager pager = (ViewPager) session.find("profile_viewpager");
        assertEquals(1, pager.getCurrentItem());
        for (Fragment tab : ((FragmentActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (tab instanceof UserTopicFragment) {
                tabs++;
                assertEquals(2, ((UserTopicFragment) tab).mUserTopicListAdapter.getItemCount());
            }
        }
        assertEquals(2, tabs);
    }
}
