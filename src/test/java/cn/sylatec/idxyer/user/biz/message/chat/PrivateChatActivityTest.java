package cn.sylatec.idxyer.user.biz.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.message.center.MessageCenterActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * A chat reached from the "mine" tab (messages, the private-message tab, a conversation): it shows the
 * conversation, refuses an empty text and sends one through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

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
    public void readsAndSendsFromTheMineTab() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click main_tab_mine");
        session.command("click mine_message");
        assertEquals(MessageCenterActivity.class, session.current().getClass());
        // the private-message tab, titled with its unread count
        ((TabLayout) session.find("message_center_tabs")).getTabAt(1).select();
        session.settle();
        assertTrue(session.shownText(), session.shownText().contains("李医生"));
        session.command("click 王医生");
        assertEquals(PrivateChatActivity.class, session.current().getClass());
        assertTrue(session.shownText(), session.shownText().contains("下周的讨论会请准时参加。"));
        // the chat is titled with the other user's name, whose message is readable
        assertEquals("王医生", ((BaseActivity) session.current()).getToolbar().getTitle().toString());
        assertTrue(session.find("下周的讨论会请准时参加。").getWidth() > 0);

        session.command("click private_chat_send_tv");
        assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.store().all("userMessages").size());

        session.command("type private_chat_input_et 好的，我会准时到。");
        session.command("click private_chat_send_tv");
        assertTrue(session.shownText(), session.shownText().contains("好的，我会准时到。"));
        // one's own message sits on the right of the other's
        int[] mine = new int[2];
        int[] theirs = new int[2];
        session.find("好的，我会准时到。").getLocationOnScreen(mine);
        session.find("下周的讨论会请准时参加。").getLocationOnScreen(theirs);
        assertTrue(mine[0] + " vs " + theirs[0], mine[0] > theirs[0]);
        assertEquals(9001, server.store().find("userMessages", "body", "好的，我会准时到。").get("to").getAsLong());
    }
}
