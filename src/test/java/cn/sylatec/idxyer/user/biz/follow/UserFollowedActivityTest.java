package cn.sylatec.idxyer.user.biz.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * What the signed-in user follows, opened from the counts on the "mine" tab: the users and the
 * boards and the labels the user follows on the stand-in server, and not the others.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFollowedActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void listsTheFollowedUsersAndBoards() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click main_tab_mine");
        session.command("click mine_stats");
        session.settle();
        assertEquals(UserFollowedActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("李医生"));
        assertFalse(shown, shown.contains("王医生"));

        session.command("click 版块");
        shown = session.shownText();
        // the followed board's row, under its short title
        assertTrue(shown, shown.contains("神内"));
        assertFalse(shown, shown.contains("招聘"));

        session.command("click 公众号");
        shown = session.shownText();
        assertTrue(shown, shown.contains("高血压前沿") && shown.contains("心电图每日一练"));
        assertFalse(shown, shown.contains("影像学读片"));
    }

    /** More than a page of followed labels: scrolling the official accounts to the end shows the next page. */
    @Test
    public void scrollingTheFollowedAccountsLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 9; i++) {
            JsonObject label = new JsonObject();
            label.addProperty("id", 420 + i);
            label.addProperty("name", "循证医学" + i);
            label.addProperty("categoryId", 15);
            label.addProperty("followed", true);
            StandInServer.start().store().insert("labels", label);
        }
        AppSession session = AppSession.signedIn("me_doctor", "我");
        session.command("click main_tab_mine");
        session.command("click mine_stats");
        session.command("click 公众号");
        RecyclerView list = null;
        for (Fragment f : ((AppCompatActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowedLabelFragment) {
                list = f.getView().findViewById(cn.sylatec.idxyer.R.id.user_follow_label_rv);
            }
        }
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            session.settle();
        }
        String shown = AppSession.allText(list);
        assertTrue(shown, shown.contains("循证医学8"));
    }
}
