package cn.sylatec.idxyer.user.biz.talent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/** A talent's credentials (TalentCredentialsActivity.start, as the grade rights open it) from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TalentCredentialsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheSignedInTalentsCredentials() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        TalentCredentialsActivity.start(home);
        session.settle();
        String shown = session.shownText();
        assertTrue(shown, shown.contains("TC-2026-0001") && shown.contains("张明"));
    }
}
