package cn.sylatec.idxyer.board.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import board.data.BoardRepository;
import board.di.BoardServiceFactory;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.board.data.model.BoardInfo;
import cn.sylatec.idxyer.board.data.model.SubBoardBean;
import di.AppComponent;
import server.StandInServer;

/**
 * The board screen's rules against the stand-in server: the board's info, follow flipping only on the
 * server's yes (an unknown board changes nothing), the sub-board filter led by "all posts", and an
 * unknown board's error.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardPresenterTest {

    /** what the board screen is shown, in order */
    static class Screen implements BoardView {
        final List<Object> shown = new ArrayList<>();

        @Override public void showBoardInfo(BoardInfo boardInfo) { shown.add(boardInfo); }
        @Override public void onFollowChanged(boolean follow, int boardId) { shown.add(follow); }
        @Override public void showError(String error) { shown.add("error"); }
        @Override public void showNextDialog() { }
        @Override public void onSubBoardsLoaded() { shown.add("subBoards"); }
        @Override public void onItemSelected(int position) { }
        @Override public void onRefresh() { }

        /** lets the requests come back to the main thread; the first thing shown since the last call */
        Object next() throws InterruptedException {
            for (int i = 0; i < 250 && shown.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return shown.isEmpty() ? null : shown.remove(0);
        }
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void boardFollowAndSubBoardsFollowTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        AppComponent app = core.getDaggerDelegate().getAppComponent();
        BoardPresenter presenter = new BoardPresenter(
                new BoardRepository(new BoardServiceFactory().createBoardService(app.bbsRetrofit())));
        Screen screen = new Screen();
        presenter.attachView(screen);

        presenter.setBoardId(101);
        presenter.loadBoardInfo();
        assertEquals("心血管", ((BoardInfo) screen.next()).getTitle());
        assertFalse(presenter.getFollowed());

        presenter.toggleFollow(101);
        assertEquals(true, screen.next());
        assertTrue(server.store().find("boards", "id", 101L).get("followStatus").getAsBoolean());
        presenter.toggleFollow(101);
        assertEquals(false, screen.next());
        assertFalse(server.store().find("boards", "id", 101L).get("followStatus").getAsBoolean());

        // the server refuses an unknown board: the follow state stays
        presenter.toggleFollow(999);
        assertEquals(null, screen.next());
        assertFalse(presenter.getFollowed());

        presenter.loadSubBoards();
        assertEquals("subBoards", screen.next());
        List<String> titles = new ArrayList<>();
        for (SubBoardBean sub : presenter.getSubBoards()) {
            titles.add(sub.getId() + " " + sub.getTitle());
        }
        assertEquals("[0 全部帖子, 1011 高血压, 1012 心律失常]", titles.toString());
        presenter.loadSubBoards();
        assertEquals("subBoards", screen.next());
        assertEquals(3, presenter.getSubBoards().size());

        // a board without sub-boards offers no filter
        presenter.setBoardId(102);
        presenter.loadSubBoards();
        assertEquals(null, screen.next());
        assertTrue(presenter.getSubBoards().isEmpty());

        presenter.setBoardId(999);
        presenter.loadBoardInfo();
        assertEquals("error", screen.next());
    }
}
