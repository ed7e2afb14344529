package cn.sylatec.idxyer.activity.microtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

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

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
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
        TextView body = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals("一般控制在150/90以下，能耐受再降。", body.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_input_channel).getVisibility());
    }

    private static MicroTalkDetailActivity openTalk(String uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicroTalkDetailActivity.class)
                .putExtra("microtalk_uri", uri);
        MicroTalkDetailActivity detail = Robolectric.buildActivity(MicroTalkDetailActivity.class, intent).setup().get();
        await(() -> detail.microTalk != null && !detail.loading && detail.findViewById(R.id.textview_empty).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void finishedTalkShowsItsAnswersWithoutInput() throws Exception {
        MicroTalkDetailActivity detail = openTalk("talk-803");

        assertEquals(View.GONE, detail.findViewById(R.id.layout_input_channel).getVisibility());
        assertEquals(1, detail.items.size());
        assertEquals("康复训练越早开始越好吗？", detail.items.get(0).getBody());
    }

    @Test
    public void replyIsCheckedThenJoinsTheStreamAddressedToTheGuest() throws Exception {
        MicroTalkDetailActivity detail = openTalk("talk-801");
        android.widget.EditText input = detail.findViewById(R.id.edittext_input);
        View send = detail.findViewById(R.id.microtalk_send_iv);

        input.setText("   ");
        send.performClick();
        assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        input.setText(new String(new char[141]).replace('\0', 'x'));
        send.performClick();
        assertEquals("内容不能超过 140 字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        int before = detail.items.size();
        input.setText("  谢谢解答  ");
        send.performClick();
        await(() -> detail.items.size() == before + 1);
        assertEquals("回复 @dr_wang：谢谢解答", detail.items.get(before).getBody());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void replyAfterScrollingToPageTwoShowsTheStreamFromItsStart() throws Exception {
        for (int i = 1; i <= 25; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("talkId", 802);
            question.addProperty("kind", "dynamic");
            question.addProperty("username", "dr_zhao");
            question.addProperty("body", "问题 " + i);
            server.store().insert("talkDynamics", question);
        }
        MicroTalkDetailActivity detail = openTalk("talk-802");
        assertEquals(20, detail.items.size());

        RecyclerView recycler = detail.findViewById(R.id.recyclerview);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 600);
        recycler.scrollBy(0, 100000);
        await(() -> detail.items.size() == 25);
        recycler.layout(0, 0, 1080, 600);

        ((android.widget.EditText) detail.findViewById(R.id.edittext_input)).setText("谢谢");
        detail.findViewById(R.id.microtalk_send_iv).performClick();
        await(() -> detail.items.size() != 25);

        assertEquals(20, detail.items.size());
        assertEquals("问题 1", detail.items.get(0).getBody());
    }

    @Test
    public void tabsStartOnAskingAndMarkTheChosenTab() throws Exception {
        MicroTalkTabActivity tabs = Robolectric.buildActivity(MicroTalkTabActivity.class).setup().get();
        assertEquals("tab2", tabs.getTabHost().getCurrentTabTag());
        assertEquals(View.VISIBLE, tabs.askBadge.getVisibility());
        tabs.getTabHost().setCurrentTab(1);
        assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
        assertEquals(View.VISIBLE, tabs.ongoingBadge.getVisibility());
        assertEquals(View.GONE, tabs.askBadge.getVisibility());
    }
}
