package cn.sylatec.idxyer.user.biz.talent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;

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
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/** My talent page (the route nativejump/myTalent) shows a talent as one, with the grade's tasks. */
@RunWith(RobolectricTestRunner.class)
public class TalentTaskCenterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsATalentAsOne() {
        UserManager.getInstance().logout();
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "dr_wang";
        me.token = "t-2";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        UrlJumper.openSchemeUrl(session.launch(), "app-scheme://nativejump/myTalent");
        session.settle();
        Activity screen = session.current();
        assertEquals(TalentTaskCenterActivity.class, screen.getClass());
        assertEquals("当前身份：达人", ((TextView) screen.findViewById(R.id.talent_task_status_tv)).getText().toString());
        assertEquals("粉丝 12/50\n优质回复 3/10",
                ((TextView) screen.findViewById(R.id.talent_task_tasks_tv)).getText().toString());
    }
}
