package cn.sylatec.library.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.library.share.ShareConfig;
import cn.sylatec.library.share.ShareManager;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/** The invite panel reads the user's invite state from the invite centre and shares the invite link. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** opens the panel for the user signed in, or for a visitor when username is null */
    private View open(String username, int projectType) throws Exception {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean me = new SSOUserBean();
        if (username != null) {
            me.username = username;
            me.token = "t-" + username;
        }
        SSOAccountStore.getInstance(null).save(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteFragment fragment = InviteFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("projectType", projectType);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        TextView loading = view.findViewById(R.id.tv_loading);
        for (int i = 0; i < 200 && view.findViewById(R.id.sv_content).getVisibility() != View.VISIBLE
                && loading.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void showsTheUsersInvitesAndSharesTheLink() throws Exception {
        ShareManager.CONFIG = null;

        View view = open("me_doctor", 2);

        assertEquals(View.VISIBLE, view.findViewById(R.id.sv_content).getVisibility());
        assertEquals("已邀请 2 人", ((TextView) view.findViewById(R.id.tv_invite_count)).getText().toString());
        assertEquals("好友首次购课，你得 20 丁当", ((TextView) view.findViewById(R.id.tv_invite_info)).getText().toString());
        // without the app's WeChat id nothing is shared
        view.findViewById(R.id.share_we_chat).performClick();
        assertEquals("配置错误", ShadowToast.getTextOfLatestToast());
        // with it, WeChat is asked and is not on the device
        ShareManager.init(RuntimeEnvironment.getApplication(), new ShareConfig().setWxId("wx-test"));
        view.findViewById(R.id.share_moments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorIsToldThereIsNoInvite() throws Exception {
        View view = open(null, -1);

        assertEquals(View.GONE, view.findViewById(R.id.sv_content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pb).getVisibility());
        assertEquals("暂无邀请信息", ((TextView) view.findViewById(R.id.tv_loading)).getText().toString());
    }
}
