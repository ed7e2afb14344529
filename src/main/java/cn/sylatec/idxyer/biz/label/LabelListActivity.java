/*
 * Activity that reads a post id from its intent and prepares a vertical list with dividers. It
 * then asks the LabelLoader singleton to load that post's labels, registering itself as the
 * LoadCallback.
 */
package cn.sylatec.idxyer.biz.label;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.data.model.Label;
import app.util2.DensityUtils;
import callback.LoadCallback;
import loader.LabelLoader;

import java.util.List;

public class LabelListActivity extends BaseActivity implements LoadCallback<Label> {

    private LabelAdapter adapter;

    private long postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lable_layout_recyclerview);
        readPostId();
        setupRecyclerView();

        // Runs after readPostId, so the request carries the intent's post id, or 0 when the extra
        // is missing.
        LabelLoader.getInstance().loadLabels(this, postId, this);
    }

    private void readPostId() {
        if (getIntent() != null) {
            postId = getIntent().getLongExtra("key_data_post_id", 0);
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layout_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 16dp value is converted to pixels for the current screen density before it reaches
        // the decoration.
        recyclerView.addItemDecoration(new DividerDecoration(this, 1, DensityUtils.dp2px(this, 16), 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLabelsLoaded(List<Label> labels) {

    }

}
