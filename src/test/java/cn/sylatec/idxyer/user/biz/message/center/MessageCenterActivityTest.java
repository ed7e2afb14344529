package cn.sylatec.idxyer.user.biz.message.center;

import static org.junit.Assert.assertEquals;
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
import cn.sylatec.idxyer.user.biz.message.notification.NotificationActivity;
import cn.sylatec.idxyer.user.biz.message.notificationlist.NotificationListActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The message centre as the home screen opens it (an Intent for MessageCenterActivity): the
 * notifications tab lists the stand-in server's notifications (all categories, the newest first) and a
 * category of its head lists that category's; the private-message tab its conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void listsNotificationsAndConversations() {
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
        assertEquals(MessageCenterActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("赵医生邀请你回答"));
        session.command("click notification_head_favor_reward_tv");
        assertEquals(NotificationListActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("王医生赞了你的帖子")
                && !session.shownText().contains("赵医生邀请你回答"));
        session.command("back");

        session.command("click 私信");
        session.settle();
        assertTrue(session.shownText(), session.shownText().contains("王医生"));
    }

    /** the notification screen (nothing in the app starts it) opens with its list */
    @Test
    public void opensTheNotificationScreen() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        home.startActivity(new Intent(home, NotificationActivity.class));
        session.settle();
        assertEquals(NotificationActivity.class, session.current().getClass());
    }
}
