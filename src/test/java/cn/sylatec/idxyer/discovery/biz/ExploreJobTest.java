package cn.sylatec.idxyer.discovery.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.caselib.biz.CaseListActivity;
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity;
import cn.sylatec.idxyer.subject.biz.list.SubjectListActivity;
import cn.sylatec.idxyer.uptodate.UTDTableActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The home screen's explore tab shows the stand-in server's discovery page; its subjects' "more" opens all
 * subjects, where a signed-in user follows them (a signed-out one is sent to sign in) and opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ExploreJobTest {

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
    public void exploreTabThenAllSubjectsFollowedAndOpened() {
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOAccountStore.getInstance(null).save(new SSOUserBean());
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the new-user gift over the home tab
        session.command("click main_tab_explore");
        String shown = session.shownText();
        assertTrue(shown, shown.contains("高血压合并肾功能不全一例") && shown.contains("心衰管理专题")
                && shown.contains("李医生") && shown.contains("高血压诊疗手册"));

        session.command("click discovery_top_subject_more_tv");
        assertEquals(SubjectListActivity.class, session.current().getClass());
        session.command("click 关注");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        session.command("click 关注");
        session.command("click 关注");
        assertTrue(server.store().find("subjects", "id", 201L).get("followStatus").getAsBoolean());
        assertTrue(server.store().find("subjects", "id", 202L).get("followStatus").getAsBoolean());
        assertTrue(session.shownText().split("已关注", -1).length == 3);

        session.command("click 心衰管理专题");
        assertEquals(SubjectDetailActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("心力衰竭的长期管理"));
    }

    /** the explore tab's search: an empty query searches the server's hint; the open-class tab lists matching courses */
    @Test
    public void searchFromTheExploreTab() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the new-user gift over the home tab
        session.command("click main_tab_explore");
        session.command("click iv_discovery_top_search");
        EditText input = (EditText) session.find("search_input_met");
        assertEquals("搜索帖子、课程、药品", String.valueOf(input.getHint()));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        session.settle();
        assertEquals("搜索帖子、课程、药品", input.getText().toString());

        input.setText("超声");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        session.settle();
        session.command("click 公开课");
        assertTrue(session.shownText(), session.shownText().contains("超声诊断精讲"));
    }

    /**
     * The explore tab's search by kind: a hot word's drugs, users found by name (shown without the
     * search's markup), a word nothing matches (the empty page), and an UpToDate topic that opens its page.
     */
    @Test
    public void searchResultsByKindFromTheExploreTab() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the new-user gift over the home tab
        session.command("click main_tab_explore");
        session.command("click iv_discovery_top_search");
        session.command("click 糖尿病");
        session.command("click 药品");
        String shown = session.shownText();
        assertTrue(shown, shown.contains("二甲双胍") && !shown.contains("氨氯地平"));

        search(session, "医生");
        session.command("click 用户");
        shown = session.shownText();
        assertTrue(shown, shown.contains("李医生（心内科）") && shown.contains("赵医生（内分泌）") && !shown.contains("<em>"));

        search(session, "无此内容");
        assertTrue(session.shownText().contains("抱歉，没有找到相关内容"));

        search(session, "高血压");
        session.command("click 综合");
        assertTrue(session.shownText(), session.shownText().contains("高血压诊治精选")); // a subject among the complex results
        session.command("click 讨论");
        View posts = session.find("search_bbs_result_rv");
        assertTrue(holds(posts, "难治性高血压的联合用药") && !holds(posts, "糖尿病"));
        session.command("click UpToDate");
        session.command("click 高血压的初始治疗");
        assertEquals(UTDTableActivity.class, session.current().getClass());
        assertEquals("utd-101", session.current().getIntent().getStringExtra("id"));
    }

    /** the explore tab's case library "more" opens the library; another category shows its cases */
    @Test
    public void caseLibraryFromTheExploreTab() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the new-user gift over the home tab
        session.command("click main_tab_explore");
        session.command("click discovery_case_lib_goto_caselib_tv");
        assertEquals(CaseListActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("高血压合并肾功能不全一例"));
        session.command("click 内分泌");
        assertTrue(session.shownText(), session.shownText().contains("糖尿病酮症酸中毒的补液"));
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void search(AppSession session, String word) {
        EditText input = (EditText) session.find("search_input_met");
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        session.settle();
    }
}
