package cn.sylatec.idxyer.subject.biz.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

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

/** A subject (专题) opened from a post (SubjectDetailActivity.start) shows the subject the stand-in server keeps. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheSubject() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        SubjectDetailActivity.launcher.start(home, 201);
        session.settle();

        Activity subject = session.current();
        assertEquals("高血压诊治精选", ((TextView) subject.findViewById(R.id.tv_subject_post_title)).getText().toString());
        assertEquals("高血压病例与讨论合集", ((TextView) subject.findViewById(R.id.tv_subject_post_desc)).getText().toString());
    }
}
