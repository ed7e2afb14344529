package cn.sylatec.idxyer.user.biz.talent;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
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

import app.util2.UrlJumper;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The talent lists (the route nativejump/talentList): the talents of each department, following one,
 * a department with none, and the overall ranking, as the stand-in server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentDepartActivityTest {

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
    public void listsFollowsAndRanksTheTalents() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        UrlJumper.openSchemeUrl(session.launch(), "app-scheme://nativejump/talentList");
        session.settle();
        FragmentActivity depart = (FragmentActivity) session.current();
        assertEquals(TalentDepartActivity.class, depart.getClass());
        assertEquals(4, ((TabLayout) depart.findViewById(R.id.talent_depart_tabs)).getTabCount());
        assertEquals("[王医生 关注]", rows(list(depart, 1)).toString());

        page(depart, 1).findViewById(R.id.talent_list_item_follow).performClick();
        session.settle();
        assertEquals("[王医生 已关注]", rows(list(depart, 1)).toString());
        assertEquals(2, server.store().where("userFollows", "userId", 1).size());

        // a department without talents shows the empty text
        ((TabLayout) depart.findViewById(R.id.talent_depart_tabs)).getTabAt(3).select();
        session.settle();
        assertEquals(View.VISIBLE, page(depart, 4).findViewById(R.id.talent_list_empty_tv).getVisibility());

        session.command("click talent_depart_ranking_tv");
        FragmentActivity ranking = (FragmentActivity) session.current();
        assertEquals(TalentRankingActivity.class, ranking.getClass());
        assertEquals("[李医生 已关注, 王医生 已关注, 赵医生 关注]", rows(list(ranking, TalentListFragment.ALL)).toString());
    }

    /** the page of the department's talents in the screen */
    private static View page(FragmentActivity screen, int departId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TalentListFragment && f.getArguments().getInt("depart_id") == departId) {
                return f.getView();
            }
        }
        throw new AssertionError("no list of department " + departId);
    }

    private static RecyclerView list(FragmentActivity screen, int departId) {
        return page(screen, departId).findViewById(R.id.talent_list_rv);
    }

    /** each row's name and follow button */
    private static List<String> rows(RecyclerView list) {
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
