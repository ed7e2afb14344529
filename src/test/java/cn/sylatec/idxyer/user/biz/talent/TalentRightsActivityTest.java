package cn.sylatec.idxyer.user.biz.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;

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
 * The talent rights (the route nativejump/talentRights) offer the signed-in user to apply, ask a user
 * who is no identified doctor to be identified first, and show an application the server holds as
 * in review.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentRightsActivityTest {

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
    public void showsTheApplicationState() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        UrlJumper.openSchemeUrl(home, "app-scheme://nativejump/talentRights");
        session.settle();
        assertEquals(TalentRightsActivity.class, session.current().getClass());
        assertEquals("申请成为达人", ((TextView) session.find("tv_apply_for_talent")).getText().toString());

        session.command("click tv_apply_for_talent");
        assertTrue(session.shownText(), session.shownText().contains("成为达人需要先完成医生认证"));
        session.command("back");
        session.command("back");

        // the application sent through the web form
        JsonObject application = new JsonObject();
        application.addProperty("userId", 1);
        application.addProperty("username", "me_doctor");
        application.addProperty("auditStatus", 0);
        server.store().insert("talentApplications", application);
        UrlJumper.openSchemeUrl(session.current(), "app-scheme://nativejump/talentRights");
        session.settle();
        assertEquals("达人申请审核中", ((TextView) session.find("tv_apply_for_talent")).getText().toString());
    }
}
