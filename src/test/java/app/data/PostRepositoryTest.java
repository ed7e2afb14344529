package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import account.UserManager;
import app.core.AppCore;
import app.network.NetworkModule;
import app.network.RetrofitModule;
import app.network3.ServiceFactory;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.core.model.User;
import cn.sylatec.idxyer.model.Vote;
import cn.sylatec.idxyer.model.VoteOption;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.post.data.model.PostCommentDetail;
import cn.sylatec.idxyer.post.data.model.PostDetail;
import cn.sylatec.idxyer.post.data.model.PostDetailParams;
import cn.sylatec.idxyer.post.data.model.PostInfo;
import cn.sylatec.idxyer.post.data.model.ReplayPostState;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;
import config.UrlConfig;
import exception.ApiException;
import retrofit2.Retrofit;
import rx.Observable;
import server.StandInServer;

/**
 * A post's detail, its comments and replies, likes, favourites, votes and publishing, through the
 * posts repository and its services against the stand-in server (the services on the main and bbs
 * Retrofits, as the app's component hands them on).
 */
@RunWith(RobolectricTestRunner.class)
public class PostRepositoryTest {

    private static PostRepository repository;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** The core start first, as the app runs it: the OkHttp client reads its Application. */
    @Before
    public void buildRepository() {
        new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent()).onCreate();
        UrlConfig.setEnv(AppCore.Env.ENV_PRD);
        NetworkModule network = new NetworkModule();
        RetrofitModule retrofits = new RetrofitModule();
        Retrofit main = retrofits.provideMainRetrofit(network.provideGson(), network.provideCallAdapterFactory(),
                network.provideOkHttpClient());
        Retrofit bbs = retrofits.provideBbsRetrofit(network.provideGson(), network.provideCallAdapterFactory(),
                network.provideOkHttpClient());
        ServiceFactory services = new ServiceFactory();
        repository = new PostRepository(services.createDocumentDetailService(main),
                services.createPublishPostService(main), services.createAcademicCircleService(main),
                services.createAcademicCircleServiceUpdate(bbs), services.createPostDetailService(main),
                main.create(DocumentsService.class), services.createPostDetailServiceUpdate(bbs));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static <T> T get(Observable<T> call) {
        return call.toBlocking().single();
    }

    private static PostDetail detail(long postId) {
        PostDetailParams params = new PostDetailParams();
        params.setPostId(postId);
        params.setSize(50);
        return get(repository.fetchPostDetail(params.getParams())).getItem();
    }

    private static PostInfo find(List<PostInfo> infos, long id) {
        for (PostInfo info : infos) {
            if (info.getPost().getPostId() == id) return info;
        }
        return null;
    }

    private static Map<String, String> reply(long parentId, String body) {
        Map<String, String> params = new HashMap<>();
        params.put("parentPostId", String.valueOf(parentId));
        params.put("postBody", body);
        params.put("quote", "false");
        return params;
    }

    @Test
    public void detailShowsThePostThenItsComments() {
        PostDetail detail = detail(5001);
        List<PostInfo> posts = detail.getPosts();
        assertEquals("难治性高血压的联合用药", posts.get(0).getPost().getSubject());
        assertTrue(posts.get(0).getUser().getLzFlag());
        assertEquals("加用螺内酯后血压控制如何？", posts.get(1).getPost().getBody());
        assertEquals("心血管", detail.getBoard().getBoardTitle());
    }

    @Test
    public void aCommentShowsInTheNextRead() {
        ReplayPostState state = get(repository.replayPost(reply(5001, "β受体阻滞剂也可以考虑")));
        PostInfo comment = find(detail(5001).getPosts(), state.getItem());
        assertNotNull(comment);
        assertEquals("β受体阻滞剂也可以考虑", comment.getPost().getBody());
        assertEquals(5001, comment.getPost().getRootId());
    }

    @Test
    public void aReplyToACommentShowsInItsDetail() {
        ReplayPostState state = get(repository.replayPost(reply(60003, "同意，尤其是合用ACEI时")));
        Map<String, String> params = new HashMap<>();
        params.put("postId", "60003");
        PostCommentDetail detail = get(repository.fetchCommentDetail(params));
        assertEquals(60003, detail.getReplyPost().getPost().getPostId());
        assertNotNull(find(detail.getItem().getPosts(), state.getItem()));
    }

    @Test
    public void aBlankCommentIsRefused() {
        try {
            get(repository.replayPost(reply(5001, "  ")));
            fail("a blank comment was sent");
        } catch (ApiException e) {
            assertEquals("回复内容不能为空", e.getMessage());
        }
    }

    @Test
    public void aLikedCommentCountsAndJoinsTheHotList() {
        get(repository.voteBbsPost("60003", false));
        Map<String, String> params = new HashMap<>();
        params.put("postId", "5001");
        PostInfo hot = find(get(repository.fetchHotCommentPostList(params)).getItems(), 60003);
        assertEquals(1, hot.getPost().getVotes());
        assertTrue(hot.getPost().getVoteStatus());
        try {
            get(repository.voteBbsPost("60003", false));
            fail("liked twice");
        } catch (ApiException e) {
            assertEquals(1, find(detail(5001).getPosts(), 60003).getPost().getVotes());
        }
    }

    @Test
    public void aFavouriteIsKeptAndTakenBack() {
        get(repository.toggleFavoritePost("5005", false));
        assertTrue(detail(5005).getPosts().get(0).getPost().getFavoriteStatus());
        assertEquals(1, detail(5005).getPosts().get(0).getPost().getFavorites());
        get(repository.toggleFavoritePost("5005", true));
        assertFalse(detail(5005).getPosts().get(0).getPost().getFavoriteStatus());
    }

    @Test
    public void aVoteCountsOncePerUser() {
        Vote vote = get(repository.voteOption(5002, 801, 8012)).getItem();
        assertEquals(10, vote.getVoteTotalNum());
        VoteOption chosen = vote.getItems().get(1);
        assertEquals(7, chosen.getVoteNum());
        assertTrue(chosen.isVote());
        try {
            get(repository.voteOption(5002, 801, 8011));
            fail("voted twice");
        } catch (ApiException e) {
            assertEquals("已经投过票了", e.getMessage());
        }
        vote = get(repository.cancelVote(5002, 801, 8012)).getItem();
        assertEquals(6, vote.getItems().get(1).getVoteNum());
    }

    @Test
    public void aPostThatCostsCoinsShowsNoBodyUntilUnlocked() {
        PostDetail detail = detail(5004);
        assertFalse(detail.getViewPerm().getStatus());
        assertEquals(20, detail.getRequireEmoney());
        assertEquals("", detail.getPosts().get(0).getPost().getBody());
    }

    @Test
    public void aPublishedPostLeadsTheRecommendFeed() {
        Map<String, String> params = new HashMap<>();
        params.put("boardId", "102");
        params.put("postSubject", "癫痫持续状态的处理");
        params.put("postBody", "分享一例癫痫持续状态的抢救经过。");
        long id = get(repository.submitPost(1, params));
        AcademicItemBean first = get(repository.fetchRecommendData(0, true)).getItems().get(0);
        assertEquals(String.valueOf(id), first.getEntityId());
        assertEquals("癫痫持续状态的处理", first.getTitle());
        assertEquals("分享一例癫痫持续状态的抢救经过。", detail(id).getPosts().get(0).getPost().getBody());
    }

    @Test
    public void publishingTakesOnlyNewPostsAndEdits() {
        try {
            repository.submitPost(2, new HashMap<>());
            fail("a reply went through submitPost");
        } catch (IllegalArgumentException expected) {
            // replies go through replayPost
        }
        Map<String, String> params = new HashMap<>();
        params.put("boardId", "102");
        params.put("postSubject", "");
        params.put("postBody", "没有标题");
        try {
            get(repository.submitPost(1, params));
            fail("a post without a title was published");
        } catch (ApiException e) {
            assertEquals("标题不能为空", e.getMessage());
        }
    }

    @Test
    public void theVideoAgreementIsKeptForTheSignedInUser() {
        User user = new User();
        user.setUserId(42L);
        UserManager.getInstance().setUser(user);
        try {
            assertFalse(get(repository.checkVideoPostAgreement()));
            assertTrue(get(repository.agreeVideoPostAgreement()).getSuccess());
            assertTrue(get(repository.checkVideoPostAgreement()));
        } finally {
            UserManager.getInstance().clearLoginInfo();
        }
    }
}
