package cn.sylatec.idxyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.library.feedback.DXYFeedbackActivity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** the user's name shows; the mobile-network switch sets what the course downloads read; feedback opens */
    @Test
    public void showsTheUserAndSavesTheDownloadSwitch() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("nick_name", "Dr. Lin").putExtra("is_auth", true);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("Dr. Lin", ((TextView) page.findViewById(R.id.setting_nick_name)).getText().toString());
        assertEquals(page.getString(R.string.setting_authenticated),
                ((TextView) page.findViewById(R.id.setting_auth)).getText().toString());

        Switch mobile = page.findViewById(R.id.setting_mobile_download);
        assertFalse(mobile.isChecked());
        mobile.performClick();
        assertTrue(PreferencesHelper.getInstance().getBoolean("mobileNetDownloadSetting", false));
        mobile.performClick();
        assertFalse(PreferencesHelper.getInstance().getBoolean("mobileNetDownloadSetting", true));

        page.findViewById(R.id.setting_feedback).performClick();
        assertEquals(DXYFeedbackActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** from the "mine" tab: the signed-in user's name and state show, and 退出登录 signs out to the home screen */
    @Test
    public void fromTheMineTabShowsTheUserAndSignsOut() throws Exception {
        StandInServer.start();
        AppSession session = AppSession.signedIn("dr_wang", "王医生");
        session.command("click main_tab_mine");
        session.command("click mine_setting");
        assertEquals(SettingActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("王医生") && shown.contains("已认证"));

        session.command("click setting_logout");
        assertEquals(MainActivity.class, session.current().getClass());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(session.shownText(), session.shownText().contains("未登录"));
    }
}
