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
import cn.sylatec.idxyer.board.data.model.BoardPost;
import cn.sylatec.idxyer.subject.data.remote.SubjectService;
import cn.sylatec.idxyer.subject.data.remote.SubjectServiceUpdate;
import di.AppComponent;
import server.StandInServer;
import subject.di.SubjectRepository;

/**
 * The board screen's rules against the stand-in server: the board's info, follow flipping only on the
 * server's yes (an unknown board changes nothing), the sub-board filter led by "all posts", an
 * unknown board's error, and a page of posts that failed to load being asked for again.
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

    /** what a board's post list is told: "list" when its rows change, "error" when a page fails */
    static class PostList implements BoardPostView {
        final Screen waiter = new Screen();

        @Override public void hideLoadingView() { }
        @Override public void refreshList() { waiter.shown.add("list"); }
        @Override public void onPostsRefreshed() { }
        @Override public void onRefreshFinished() { }
        @Override public void showLoadError() { waiter.shown.add("error"); }
        @Override public void showTopPosts() { }
        @Override public void showTopSubjects() { }
        @Override public void showNoMoreData() { }
        @Override public void enableLoadMore() { }
        @Override public void onItemSelected(int position) { }
        @Override public void onRefresh() { }
    }

    /** twelve more posts on the board, so its posts take two pages of 16 */
    private static void addPosts(StandInServer server) {
        for (int i = 1; i <= 12; i++) {
            com.google.gson.JsonObject post = new com.google.gson.JsonObject();
            post.addProperty("boardId", 101);
            post.addProperty("userId", 9002);
            post.addProperty("title", "病例讨论 " + i);
            post.addProperty("createTime", 1700500000000L + i);
            post.addProperty("votes", 0);
            post.addProperty("replies", 0);
            post.addProperty("reads", 0);
            server.store().insert("posts", post);
        }
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainWhenTheListGoesOn() throws Exception {
        addPosts(StandInServer.start());
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        retrofit2.Retrofit bbs = core.getDaggerDelegate().getAppComponent().bbsRetrofit();
        JobPresenter presenter = new JobPresenter(
                new BoardRepository(new BoardServiceFactory().createBoardService(bbs)),
                new SubjectRepository(bbs.create(SubjectService.class), bbs.create(SubjectServiceUpdate.class)));
        PostList list = new PostList();
        presenter.attachView(list);
        presenter.setBoardId(101);

        presenter.loadPosts(false);
        assertEquals("list", list.waiter.next());
        assertEquals(16, presenter.getDisplayItems().size());
        // the network drops while the second page loads, and is back when the user scrolls on
        StandInServer.stop();
        presenter.loadPosts(true);
        assertEquals("error", list.waiter.next());
        addPosts(StandInServer.start());
        presenter.loadPosts(true);
        assertEquals("list", list.waiter.next());

        List<String> subjects = new ArrayList<>();
        for (Object item : presenter.getDisplayItems()) {
            subjects.add(((BoardPost) item).getSubject());
        }
        assertEquals(19, subjects.size());
        assertEquals("[高钾血症的紧急处理, 晕厥的初步评估]", subjects.subList(17, 19).toString());
    }
}
