/*
 * Lets the user browse labels in two linked lists, a title list and a content list, whose data
 * lives in TotalLabelPresenter. The activity reads a label type from the launching intent and
 * hands it to the presenter before the adapters are built and loading starts. The presenter
 * reports back through showTotalLabels, onFollowSuccess, onUnfollowSuccess and onLabelClick, and
 * the activity mostly just refreshes adapters in response. Opening a label starts LabelActivity
 * with request code 1, and the follow state it returns is passed to the presenter before the
 * content list is redrawn.
 */
package cn.sylatec.idxyer.biz.label.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import analytics.AnalyticsTracker;
import util.ToastUtils;
import app.image.ListUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sylatec.core.base.ui.BaseBindPresenterActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.label.LabelActivity;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.model.TotalLabel;

import com.module.common.annoation.Router;

import java.util.List;

@Router(path = "nativejump/tagcategory", needLogined = true)
public class TotalLabelActivity extends BaseBindPresenterActivity<TotalLabelPresenter> implements TotalLabelView {

    @BindView(R.id.label_line)
    View mLabelLine;
    @BindView(R.id.label_title_recycle)
    RecyclerView labelTitleRecycle;
    @BindView(R.id.label_content_recycle)
    RecyclerView labelContentRecycle;
    TotalLabelTitleAdapter titleAdapter;
    TotalLabelContentAdapter contentAdapter;

    /**
     * Stays 0 when the intent carries no "MoreLabelType" extra, as happens when the screen is
     * opened through start().
     */
    private int labelType = 0;

    /**
     * Sets no label type, so the screen runs with labelType 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TotalLabelActivity.class);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the given fragment's onActivityResult with the supplied
     * requestCode, not to this activity's caller.
     */
    public static void startForResult(Fragment fragment, int requestCode, int labelType) {
        Intent intent = new Intent();
        intent.putExtra("MoreLabelType", labelType);
        intent.setClass(fragment.getActivity(), TotalLabelActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_total_layout);
        // Views must be bound before initViews, which sets layout managers and adapters on the
        // bound recycler views.
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so the presenter already has its label type when loading begins.
        mPresenter.loadLabels();
    }

    private void initViews() {
        // The current field value is the default, so a missing extra keeps 0.
        labelType = getIntent().getIntExtra("MoreLabelType", labelType);
        mPresenter.setLabelType(labelType);
        // Both adapters get the presenter itself; the view holders read rows from its lists by
        // position, so refresh() redraws whatever the presenter currently holds.
        titleAdapter = new TotalLabelTitleAdapter(mPresenter);
        contentAdapter = new TotalLabelContentAdapter(mPresenter);
        LinearLayoutManager titleLinearLayoutManager = new LinearLayoutManager(this);
        labelTitleRecycle.setLayoutManager(titleLinearLayoutManager);
        labelTitleRecycle.setAdapter(titleAdapter);

        LinearLayoutManager contentLinearLayoutManager = new LinearLayoutManager(this);
        labelContentRecycle.setLayoutManager(contentLinearLayoutManager);
        labelContentRecycle.setAdapter(contentAdapter);
    }

    @Override
    public void showTotalLabels(List<TotalLabel> labels) {
        // The divider is only ever made visible here; an empty or null list leaves it in its
        // current state.
        if (!ListUtils.isEmpty(labels)) {
            mLabelLine.setVisibility(View.VISIBLE);
        }
        // Jumps the content list back to its first row so a new set of labels is not shown
        // mid-scroll.
        labelContentRecycle.scrollToPosition(0);
        titleAdapter.refresh();
        contentAdapter.refresh();
    }

    @Override
    public void onFollowSuccess(Label label) {
        ToastUtils.show(this, R.string.follow_success);
        // Only the content list is refreshed, since follow state is drawn on content rows.
        contentAdapter.refresh();

    }

    @Override
    public void onUnfollowSuccess(Label label) {
        ToastUtils.show(this, R.string.follow_cancel_success);
        contentAdapter.refresh();
    }

    @Override
    public void onLabelClick(Label label) {
        // Request code 1 is the value onActivityResult checks for.
        LabelActivity.startForResult(this, label.getId(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the label screen is handled; "label_follow" falls back to
        // false when absent.
        if (requestCode == 1 && RESULT_OK == resultCode) {
            boolean follow = data.getBooleanExtra("label_follow", false);
            mPresenter.updateFollowState(follow);
            contentAdapter.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onResume and onPause under the same page name.
        AnalyticsTracker.forPage("app_p_tag_more").onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.forPage("app_p_tag_more").onPageEnd();
    }
}
