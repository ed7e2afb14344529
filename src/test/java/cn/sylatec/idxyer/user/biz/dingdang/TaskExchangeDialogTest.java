package cn.sylatec.idxyer.user.biz.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The task centre (the route nativejump/taskcenter): opening it checks the user in for the day; its
 * dingdang exchange dialog refuses an empty code before any request and reports a code the server does
 * not take.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskExchangeDialogTest {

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
    public void refusesAnEmptyCodeAndReportsARefusedOne() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        // the route nativejump/taskcenter's screen
        home.startActivity(new Intent(home, TaskCenterActivity.class));
        session.settle();
        assertEquals(TaskCenterActivity.class, session.current().getClass());
        // opening it checks the user in once: the day's dingdang lands on the balance shown
        assertEquals(1, server.store().where("userSignIns", "userId", 1).size());
        session.command("back"); // the check-in result over the screen
        assertEquals("125.0", ((TextView) session.find("tv_current_dang")).getText().toString());
        session.command("click tv_voucher");

        session.command("click task_exchange_submit_tv");
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        session.command("type task_exchange_code_et NO-SUCH-CODE");
        session.command("click task_exchange_submit_tv");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("兑换失败"));
    }
}
