package cn.sylatec.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.R;

/**
 * The paging footer the app's lists rest on: it asks for the next page once it is shown, once per page,
 * ends the list after a short page, and turns a failed page into a tap-to-retry.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreWrapperTest {

    private final List<String> rows = new ArrayList<>();
    private RecyclerView list;
    private LoadMoreWrapper wrapper;
    private int loadMoreCalls;
    private int retryCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        wrapper = new LoadMoreWrapper(activity, new RowAdapter());
        wrapper.setPageSize(3);
        wrapper.setLoadMoreListener(new LoadMoreWrapper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }

            @Override
            public void onRetry() {
                retryCalls++;
            }
        });
        list.setAdapter(wrapper);
        activity.setContentView(list);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPage(int size) {
        for (int i = 0; i < size; i++) {
            rows.add("row " + rows.size());
        }
        wrapper.notifyDataChanged();
        idle();
    }

    private String footerText() {
        TextView text = list.findViewById(R.id.core_load_more_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void asksForEachPageOnceAndEndsAfterAShortPage() {
        wrapper.enableLoadMore();
        idle();
        assertEquals("no page is asked for before the first one arrives", 0, loadMoreCalls);

        addPage(3);
        assertEquals(1, loadMoreCalls);
        wrapper.notifyItemChanged(wrapper.getRealItemCount());
        idle();
        assertEquals("no second request while the first is open", 1, loadMoreCalls);

        addPage(3);
        assertEquals(2, loadMoreCalls);

        addPage(1);
        assertEquals(2, loadMoreCalls);
        assertEquals("没有更多了", footerText());
    }

    @Test
    public void aFailedPageIsRetriedOnlyByATap() {
        wrapper.enableLoadMore();
        addPage(3);
        assertEquals(1, loadMoreCalls);

        wrapper.showLoadFailed();
        idle();
        assertEquals("加载失败，点击重试", footerText());
        assertEquals(1, loadMoreCalls);

        ((android.view.View) list.findViewById(R.id.core_load_more_text).getParent()).performClick();
        assertEquals(1, retryCalls);
        assertEquals(1, loadMoreCalls);
    }

    @Test
    public void disablingRemovesTheFooter() {
        wrapper.enableLoadMore();
        addPage(3);
        wrapper.disableLoadMore();
        idle();
        assertEquals(3, wrapper.getItemCount());
        assertNull(footerText());
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
