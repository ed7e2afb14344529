package cn.sylatec.idxyer.user.biz.message.notificationlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The new fans, opened from the head of the message centre's notifications: the users who follow
 * the signed-in user on the stand-in server, and not the others.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFansListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void listsTheUsersFollowingMe() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        home.startActivity(new Intent(home, MessageCenterActivity.class));
        session.settle();

        session.command("click notification_head_new_fans_tv");
        session.settle();
        assertEquals(NewFansListActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("王医生") && shown.contains("赵医生"));
        assertFalse(shown, shown.contains("李医生"));
    }
}
