package cn.sylatec.idxyer.discovery.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.discovery.factory.DiscoveryRepository;

import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryBannerService;
import cn.sylatec.idxyer.discovery.data.remote.DiscoveryService;
import cn.sylatec.idxyer.model.BannerItem;
import cn.sylatec.idxyer.post.data.model.ForumDetail;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

import server.StandInServer;

/**
 * The discovery tab's page, as its presenter builds it from the stand-in server: sections in type order,
 * the followed boards padded to three plus "more", and the banner slotted in between the case and the
 * subject sections whenever it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPresenterTest {

    private DiscoveryPresenter presenter;
    private int refreshes;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        CoreApplicationLike core = new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false,
                0, 0, new Intent());
        core.onCreate();
        Retrofit retrofit = core.getDaggerDelegate().getAppComponent().mainRetrofit();
        presenter = new DiscoveryPresenter(new DiscoveryRepository(retrofit.create(DiscoveryService.class),
                retrofit.create(DiscoveryBannerService.class)));
        presenter.attachView(new DiscoveryTabView() {
            @Override public void loadBannerAd() { }
            @Override public void refreshAdapter() { refreshes++; }
            @Override public void onBannerEmpty() { }
            @Override public void onItemSelected(int position) { }
            @Override public void onRefresh() { }
        });
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < presenter.getItemCount(); i++) types.add(presenter.getItem(i).getType());
        return types;
    }

    @Test
    public void pageLoadsSectionsInTypeOrderAndPadsTheBoards() {
        presenter.loadDiscoveryPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, refreshes);
        assertEquals(java.util.Arrays.asList(1, 2, 3, 5, 6, 7, 8), types());
        assertEquals(1, presenter.getFollowedBoardNum());
        @SuppressWarnings("unchecked")
        List<ForumDetail> boards = (List<ForumDetail>) presenter.getItem(1).getData();
        assertEquals(4, boards.size());
        assertEquals(102, boards.get(0).getBoardId());
        assertEquals(-2, boards.get(1).getBoardId());
        assertEquals(-2, boards.get(2).getBoardId());
        assertEquals(-1, boards.get(3).getBoardId());
    }

    @Test
    public void bannerTakesItsPlaceBetweenCasesAndSubjects() {
        presenter.loadBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(4), types());

        presenter.loadDiscoveryPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), types());
        assertTrue(presenter.getItem(3).getData() instanceof BannerItem);
    }
}
