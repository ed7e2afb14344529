package app.pageprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import annotation.Route;
import api.TabFragmentProvider;
import cn.sylatec.idxyer.openclass.data.model.SearchKeyWords;
import cn.sylatec.idxyer.openclass.main.OCMainFragment;
import com.google.gson.JsonObject;
import router.Router;
import server.StandInServer;

/** The in-process route "page/<name>" (registered at the app's start) answers from the open-class data. */
@RunWith(RobolectricTestRunner.class)
public class PageProvidersTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void searchKeywordsComeFromTheOpenClassServer() {
        TabFragmentProvider pages = new Router().create(TabFragmentProvider.class);
        SearchKeyWords words = pages.getSearchKeyWords().blockingFirst();
        List<JsonObject> hot = server.store().where("ocKeywords", "kind", "hotWords");
        assertFalse(hot.isEmpty());
        assertEquals(hot.size(), words.getHotWords().size());
        assertEquals(hot.get(0).get("name").getAsString(), words.getHotWords().get(0).getName());
    }

    interface RxPages {
        @Route("page/fragment")
        rx.Observable<Object> mainFragment();
    }

    @Test
    public void aRouteDeclaredAsATypedRxObservableAnswersThroughOne() {
        RxPages pages = new Router().create(RxPages.class);
        assertTrue(pages.mainFragment().toBlocking().first() instanceof OCMainFragment);
    }
}
