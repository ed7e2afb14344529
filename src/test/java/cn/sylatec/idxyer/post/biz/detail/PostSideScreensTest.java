package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import server.StandInServer;

/**
 * The screens a post's detail and its publishing open beside it: filing the post under subjects
 * (IncludeToSubjectActivity.start, as the detail's menu does) and the fans told of a reply
 * (NoticeFansActivity.launch, as publishing does), against the stand-in server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class PostSideScreensTest {

    private static StandInServer server;
    private AppSession session;
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void filesThePostUnderTheTickedSubjects() {
        IncludeToSubjectActivity.start(home, 5001L);
        session.settle();
        assertTrue(session.shownText().contains("心衰管理专题"));
        session.command("click 心衰管理专题");
        session.command("click include_subject_done");
        session.settle();

        assertNotNull(server.store().find("subjectFiled", "key", "202/5001"));
        assertNull(server.store().find("subjectFiled", "key", "201/5001"));
        assertTrue(session.current() != null && !(session.current() instanceof IncludeToSubjectActivity));
    }

    @Test
    public void showsHowManyFansWereTold() {
        NoticeFansActivity.launch(home, "5001");
        session.settle();
        assertEquals(NoticeFansActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("已通知 3 位粉丝"));
    }
}
