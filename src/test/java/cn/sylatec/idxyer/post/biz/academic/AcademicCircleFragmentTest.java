package cn.sylatec.idxyer.post.biz.academic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/**
 * The home screen's first tab (AcademicCircleFragment, in the home screen as MainActivity places
 * it) shows its four channels and opens on the recommend one.
 */
@RunWith(RobolectricTestRunner.class)
public class AcademicCircleFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheFourChannels() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        FragmentActivity home = (FragmentActivity) session.launch();
        session.settle();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AcademicCircleFragment(), "academic").commitNow();
        session.settle();

        ViewPager pager = home.findViewById(R.id.academic_circle_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("关注", pager.getAdapter().getPageTitle(0));
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        // the recommend channel first, unless the user last stayed on the followed one
        assertEquals(1, pager.getCurrentItem());
    }
}
