package cn.sylatec.idxyer.label.biz.topic.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.sylatec.idxyer.R;
import server.StandInServer;

/** The topic list (route nativejump/topiclist) shows the stand-in server's topics, injected through the app component. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class TopicListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheTopicsWithTheirCounts() throws Exception {
        // the device is on Wi-Fi (Robolectric's default network has no type name, which a request header reads)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TopicListActivity screen = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getChildCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 360, 1280);
        assertTrue(list.getAdapter().getItemCount() >= 3);
        assertEquals("#高血压管理#", ((TextView) list.getChildAt(0).findViewById(R.id.topic_list_name)).getText().toString());
        assertEquals("120 人关注 · 35 篇帖子",
                ((TextView) list.getChildAt(0).findViewById(R.id.topic_list_amount)).getText().toString());
        assertEquals("#心衰康复#", ((TextView) list.getChildAt(2).findViewById(R.id.topic_list_name)).getText().toString());
    }

    /** a page recreated (a rotation) keeps one topic list fragment */
    @Test
    public void aRecreatedPageHoldsOneTopicList() {
        TopicListActivity screen = Robolectric.buildActivity(TopicListActivity.class).setup().recreate().get();
        assertEquals(1L, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopicListFragment).count());
    }
}
