package com.module.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.board.biz.BoardDetailActivity;
import cn.sylatec.idxyer.user.biz.dingdang.TaskCenterActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import router.Router;
import sso.SSOAccountStore;
import server.StandInServer;

/** The home module's links (RouterMapHome, loaded at the app's start) open their screens. */
@RunWith(RobolectricTestRunner.class)
public class RouterMapHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static AppSession session() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        return session;
    }

    /** the link's "id" reaches the board screen as its int "key_board_id": the board the server keeps shows */
    @Test
    public void boardLinkOpensTheBoardItNames() {
        AppSession session = session();
        assertTrue(Router.getInstance().build(session.current(), "app-scheme://nativejump/board?id=101").navigate());
        session.settle();

        Activity board = session.current();
        assertEquals(BoardDetailActivity.class, board.getClass());
        assertEquals("心血管", ((TextView) board.findViewById(R.id.board_detail_title_tv)).getText().toString());
    }

    /** the task center needs a signed-in user: signed out, the link opens the sign-in screen instead */
    @Test
    public void taskCenterLinkAsksASignedOutUserToSignIn() {
        AppSession session = session();
        UserManager.getInstance().logout();
        Activity home = session.current();
        assertTrue(Router.getInstance().build(home, "app-scheme://nativejump/taskcenter").navigate());
        session.settle();
        assertEquals(SSOLoginActivity.class, session.current().getClass());

        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        assertTrue(Router.getInstance().build(home, "app-scheme://nativejump/taskcenter").navigate());
        session.settle();
        assertEquals(TaskCenterActivity.class, session.current().getClass());
    }
}
