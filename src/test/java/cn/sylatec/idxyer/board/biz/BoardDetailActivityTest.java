package cn.sylatec.idxyer.board.biz;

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

/** A board opened from a post (BoardDetailActivity.launch) shows the board the stand-in server keeps. */
@RunWith(RobolectricTestRunner.class)
public class BoardDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheBoard() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        BoardDetailActivity.launch(home, 101);
        session.settle();

        Activity board = session.current();
        assertEquals("心血管", ((TextView) board.findViewById(R.id.board_detail_title_tv)).getText().toString());
        assertEquals("心血管疾病的诊治与讨论", ((TextView) board.findViewById(R.id.board_detail_desc_tv)).getText().toString());
    }
}
