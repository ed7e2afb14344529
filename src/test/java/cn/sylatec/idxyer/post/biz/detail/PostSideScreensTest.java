package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveActivity;
import cn.sylatec.idxyer.post.data.model.SensitiveWord;
import server.StandInServer;

/**
 * The screens a post's detail and its publishing open beside it: filing the post under subjects
 * (IncludeToSubjectActivity.start, as the detail's menu does) and the fans told of a reply
 * (NoticeFansActivity.launch, as publishing does), replacing sensitive words (as the editor asks),
 * against the stand-in server's store.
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

    /** the editor's sensitive words get replacements the server accepts; a refused one is flagged */
    @Test
    public void replacesTheSensitiveWordsWithAcceptedOnes() {
        SensitiveWord word = new SensitiveWord();
        word.setWord("偏方");
        word.setCount(2);
        ArrayList<SensitiveWord> words = new ArrayList<>();
        words.add(word);
        home.startActivityForResult(new Intent(home, ReplaceSensitiveActivity.class)
                .putParcelableArrayListExtra("words", words), 13);
        session.settle();
        session.command("click replace_sensitive_done");
        session.settle();
        assertEquals(ReplaceSensitiveActivity.class, session.current().getClass());

        session.command("type word_replace_et 代购");
        session.command("click replace_sensitive_done");
        session.settle();
        assertTrue(session.shownText().contains("“代购”也不能使用"));

        session.command("type word_replace_et 验方");
        session.command("click replace_sensitive_done");
        session.settle();
        assertFalse(session.current() instanceof ReplaceSensitiveActivity);
    }

    @Test
    public void showsHowManyFansWereTold() {
        NoticeFansActivity.launch(home, "5001");
        session.settle();
        assertEquals(NoticeFansActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("已通知 3 位粉丝"));
    }
}
