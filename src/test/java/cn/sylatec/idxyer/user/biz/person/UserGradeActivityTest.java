package cn.sylatec.idxyer.user.biz.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserManager;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.core.model.User;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/**
 * "My grade" (the route nativejump/myGrade, UserGradeActivity.start) shows the signed-in user's level from
 * the stand-in server: the next level to reach, the level's page in the pager and its tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGradeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheUsersLevelAndItsTasks() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        User me = new User();
        me.setUserId(9001L);
        me.setNickname("李医生");
        UserManager.getInstance().setUser(me);

        UserGradeActivity.start(home);
        session.settle();

        Activity screen = session.current();
        String shown = session.shownText();
        assertTrue(shown, ((TextView) screen.findViewById(R.id.grade_top_left_tv)).getText().toString().endsWith("V4"));
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.user_grade_view_pager)).getCurrentItem());
        assertTrue(shown, shown.contains("李医生") && shown.contains("回复被评为优质"));

        // the grade read again, as after an activation, keeps one page a level
        ((UserGradeActivity) screen).presenter.upgradeGrade(9001L, 0);
        session.settle();
        ViewPager pager = screen.findViewById(R.id.user_grade_view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }
}
