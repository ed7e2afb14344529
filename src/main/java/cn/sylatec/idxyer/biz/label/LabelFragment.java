/*
 * Fragment for one tag's page: a RecyclerView wrapped in LoadMoreWrapper, whose rows come from
 * listPresenter. The bound LabelPresenter loads the label, its items, further pages and the follow
 * state for tagId. Presenter callbacks mostly just refresh the adapter, a title swap marks
 * official accounts, and item taps open posts or articles and log analytics. buildResultIntent
 * exposes the label's id and follow flag to the hosting activity.
 */
package cn.sylatec.idxyer.biz.label;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.core.widget.LoadMoreWrapper;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.EntityNavigator;
import cn.sylatec.idxyer.post.data.model.AcademicItemBean;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity;
import account.UserManager;
import analytics.AnalyticsTracker;
import event.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签信息展示页
 */
public class LabelFragment extends BaseBindPresenterFragment<LabelPresenter> implements LabelListPresenter.Callback, LabelFragmentView {

    private RecyclerView recyclerView;

    private ImageView shadowView;

    LoadMoreWrapper adapter;

    LabelListPresenter listPresenter;

    private int tagId;

    private List<AcademicItemBean> items = new ArrayList<>();

    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy. Any sticky FollowEvent posted before this
        // point is delivered as soon as the fragment registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_recycle_view);
        shadowView = (ImageView) view.findViewById(R.id.layout_recycle_view_shadow);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LoadMoreWrapper(getActivity(), listPresenter);
        adapter.setLoadMoreListener(new LoadMoreWrapper.LoadMoreListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadMore() {
                // The anonymous listener reads the tagId field when it fires, so it sees the value
                // set later in onActivityCreated.
                presenter.loadMore(tagId);
            }
        });
        recyclerView.setAdapter(adapter);
        listPresenter.setView(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The shadow appears whenever the topmost attached row sits partly above the
                // list's top edge. With no rows, or a top of exactly 0, it is hidden.
                if (LabelFragment.this.recyclerView.getChildAt(0) != null && LabelFragment.this.recyclerView.getChildAt(0).getTop() < 0) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The tag id is read here rather than in onViewCreated; without arguments it stays 0.
            tagId = getArguments().getInt("key_data_tag_id", 0);
        }

        presenter.loadLabel(tagId);
        presenter.loadItems(tagId);
        // Follow state is fetched only for a logged-in user; otherwise no follow request is made
        // here.
        if (UserManager.getInstance().isLogin()) {
            presenter.loadFollowState(tagId);
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(FollowEvent event) {
        // Only status -1 triggers a reload of the follow state. The sticky event is removed in
        // every case, so it is not delivered again to later subscribers.
        if (event.status == -1) {
            presenter.loadFollowState(tagId);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void setupTitle() {
        setTitle(R.string.label);
    }

    @Override
    public void goBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onLabelLoaded(Label label) {
        adapter.notifyDataSetChanged();
        // Category id 15 replaces the default label title with the official account title; a null
        // label keeps the default.
        if (label != null && label.getCategoryId() == 15) {
            setTitle(R.string.official_account);
        }
    }

    @Override
    public void onAcademicItemsLoaded(List<AcademicItemBean> items) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(AcademicItemBean item, int position) {
        if (item != null) {
            // Entity type 1 goes through EntityNavigator. Types 3, 4 and 5 open
            // ArticleDetailActivity with the entity id under "key_article_id". Any other type, or
            // a null item, does nothing. The zero-based position is logged as text.
            if (item.getEntityType() == 1) {
                EntityNavigator.navigate(getContext(), item.getEntityId());
                AnalyticsTracker.event("app_e_post", "app_p_tag")
                        .objId(item.getEntityId()).position(position + "")
                        .send();
            } else if (item.getEntityType() == 3 || item.getEntityType() == 4 || item.getEntityType() == 5) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("key_article_id", item.getEntityId());
                getActivity().startActivity(intent);
                AnalyticsTracker.event("app_e_article_cms", "app_p_tag")
                        .objId(item.getEntityId())
                        .position(position + "").send();
            }
        }
    }

    @Override
    public void onIdsChanged(int[] ids) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        adapter.showLoading();
    }

    @Override
    public void onItemsReceived(List<AcademicItemBean> items) {
        // A null or empty page means the list is used up, so the footer switches to no more.
        // Otherwise the loading footer is hidden and the rows are redrawn.
        if (items == null || items.size() == 0) {
            adapter.showNoMore();
        } else {
            adapter.hideLoading();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLabelFollowed(Label label) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLabelUnfollowed(Label label) {
        adapter.notifyDataSetChanged();
    }

    public Intent buildResultIntent() {
        // Stays null until the presenter holds a label, which lets LabelActivity skip setting a
        // result.
        Intent intent = null;
        if (presenter.label != null) {
            intent = new Intent();
            intent.putExtra("label_id", presenter.label.getId());
            intent.putExtra("label_follow", presenter.label.isFollowed());
        }
        return intent;
    }

}
