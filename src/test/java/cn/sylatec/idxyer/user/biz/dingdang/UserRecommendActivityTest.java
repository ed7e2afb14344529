package cn.sylatec.idxyer.user.biz.dingdang;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserManager;
import app.util2.UrlJumper;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The recommended users (the task centre's new-user task "关注 3 位用户"): talents, active members and
 * moderators from the stand-in server, followed from their rows; a tap after the session ended asks
 * for a sign-in and follows no one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecommendActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void followsRecommendedUsersFromTheTaskCentre() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        UrlJumper.openSchemeUrl(session.launch(), "app-scheme://nativejump/taskcenter");
        session.settle();
        // the one unfinished new-user task
        RecyclerView tasks = session.current().findViewById(R.id.rv_novice_task_list);
        tasks.getChildAt(0).findViewById(R.id.tv_finish).performClick();
        session.settle();
        FragmentActivity screen = (FragmentActivity) session.current();
        assertEquals(UserRecommendActivity.class, screen.getClass());
        assertEquals("[王医生 关注]", rows(screen, 1).toString());
        assertEquals("[李医生 已关注, 孙医生 关注]", rows(screen, 2).toString());
        assertEquals("[赵医生 关注]", rows(screen, 3).toString());

        list(screen, 1).getChildAt(0).findViewById(R.id.talent_list_item_follow).performClick();
        list(screen, 2).getChildAt(1).findViewById(R.id.talent_list_item_follow).performClick();
        session.settle();
        assertEquals("[王医生 已关注]", rows(screen, 1).toString());
        assertEquals("[李医生 已关注, 孙医生 已关注]", rows(screen, 2).toString());
        assertEquals(3, server.store().where("userFollows", "userId", 1).size());

        UserManager.getInstance().logout();
        list(screen, 3).getChildAt(0).findViewById(R.id.talent_list_item_follow).performClick();
        session.settle();
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        assertEquals(3, server.store().where("userFollows", "userId", 1).size());
    }

    private static RecyclerView list(FragmentActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserRecommendFragment && f.getArguments().getInt("key_recommend_type") == type) {
                return f.getView().findViewById(R.id.follower_list);
            }
        }
        throw new AssertionError("no list of kind " + type);
    }

    /** each row's name and follow button */
    private static List<String> rows(FragmentActivity screen, int type) {
        RecyclerView list = list(screen, type);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.talent_list_item_name);
            if (name != null) {
                rows.add(name.getText() + " "
                        + ((TextView) list.getChildAt(i).findViewById(R.id.talent_list_item_follow)).getText());
            }
        }
        return rows;
    }
}
