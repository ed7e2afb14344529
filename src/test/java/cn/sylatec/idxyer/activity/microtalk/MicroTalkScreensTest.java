package cn.sylatec.idxyer.activity.microtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.sylatec.idxyer.R;
import server.StandInServer;

/** The ongoing talks' list shows the server's talk; a tap opens the talk and its stream. */
@RunWith(RobolectricTestRunner.class)
public class MicroTalkScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listOpensTheTalkAndItsStream() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MicroTalkListActivity.class)
                .putExtra("status", MicroTalkStatus.ONGOING.getValue());
        MicroTalkListActivity list = Robolectric.buildActivity(MicroTalkListActivity.class, tab).setup().get();
        ListView listView = list.findViewById(R.id.lv_namelistview);
        await(() -> list.talkAdapter.getCount() > 0);

        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("高血压的长期管理", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, listView.getAdapter().getCount());

        listView.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        MicroTalkDetailActivity detail = Robolectric.buildActivity(MicroTalkDetailActivity.class, open).setup().get();
        await(() -> detail.items.size() > 0);

        RecyclerView recycler = detail.findViewById(R.id.recyclerview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(2, recycler.getAdapter().getItemCount());
        TextView body = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals("一般控制在150/90以下，能耐受再降。", body.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_input_channel).getVisibility());
    }
}
