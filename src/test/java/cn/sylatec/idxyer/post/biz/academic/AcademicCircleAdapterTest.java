package cn.sylatec.idxyer.post.biz.academic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;

/** A feed's paging footer: "more" asks for the next page, a failed load is retried by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AcademicCircleAdapterTest {

    private final List<String> calls = new ArrayList<>();
    private AcademicCircleAdapter adapter;
    private RecyclerView list;

    @Before
    public void feed() {
        AcademicItemAdapter rows = new AcademicItemAdapter() {
            @Override
            public AcademicItemBean getItem(int position) {
                return new AcademicItemBean();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("post " + position);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new AcademicCircleAdapter(activity, rows);
        adapter.setListener(new AcademicCircleAdapter.AdapterListener() {
            @Override
            public void onLoadMore() {
                calls.add("more");
            }

            @Override
            public void onRetry() {
                calls.add("retry");
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
    }

    private TextView footer() {
        shadowOf(getMainLooper()).idle();
        return list.findViewById(R.id.academic_circle_footer);
    }

    @Test
    public void aShownMoreFooterAsksForTheNextPage() {
        adapter.showFooterMore();
        assertEquals(list.getContext().getString(R.string.academic_footer_more), footer().getText().toString());
        assertEquals(3, adapter.getItemCount());
        assertEquals("more", calls.get(0));
    }

    @Test
    public void aFailedLoadIsRetriedByATapAndTheFooterGoesWhenItEnds() {
        adapter.showErrorFooter();
        footer().performClick();
        assertEquals("retry", calls.get(calls.size() - 1));
        assertEquals(list.getContext().getString(R.string.academic_footer_loading), footer().getText().toString());
        footer().performClick();
        assertEquals(1, calls.size());
        adapter.finishLoad();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aFeedWithoutPagingHasNoFooter() {
        adapter.setEnabled(false);
        adapter.showFooterMore();
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, calls.size());
    }
}
