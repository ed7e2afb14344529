package cn.sylatec.idxyer.subject.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import router.Router;
import server.StandInServer;
import sso.SSOAccountStore;

/** A subject (专题) opened from a post (SubjectDetailActivity.start) shows the subject the stand-in server keeps. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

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
    public void showsTheSubject() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        SubjectDetailActivity.launcher.start(home, 201);
        session.settle();

        Activity subject = session.current();
        assertEquals("高血压诊治精选", ((TextView) subject.findViewById(R.id.tv_subject_post_title)).getText().toString());
        assertEquals("高血压病例与讨论合集", ((TextView) subject.findViewById(R.id.tv_subject_post_desc)).getText().toString());
    }

    /** a subject's link: signed out its follow asks to sign in; signed in it follows, then turns the update reminder on and off */
    @Test
    public void followsAndTurnsTheReminderOnAndOff() {
        UserManager.getInstance().logout(); // an earlier test's user may still be kept in the process
        SSOAccountStore.getInstance(null).save(new SSOUserBean());
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        assertTrue(Router.getInstance().build(home, "app-scheme://nativejump/specialsubject?id=203").navigate());
        session.settle();
        session.command("click ibtn_follow_subject");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
        session.command("back");

        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        session.command("click ibtn_follow_subject");
        assertTrue(server.store().find("subjects", "id", 203L).get("followStatus").getAsBoolean());
        assertEquals(home.getString(R.string.subscribe_special_success_tips), ShadowToast.getTextOfLatestToast()); // the share reminder shows with no error
        session.command("click cb_open_subject_push");
        assertTrue(server.store().find("subjects", "id", 203L).get("pushStatus").getAsBoolean());
        session.command("click cb_open_subject_push");
        assertFalse(server.store().find("subjects", "id", 203L).get("pushStatus").getAsBoolean());
    }
}
