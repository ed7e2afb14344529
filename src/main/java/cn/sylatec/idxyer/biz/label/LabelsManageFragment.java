/*
 * Channel management panel inside MainActivity with two three-column grids: the user's navigation
 * channels (adapter type 17, with drag support) and recommended channels (type 18). The presenter
 * holds the working channel lists, and taps move items between them, capped at 20 navigation
 * channels. The edit button toggles the navigation adapter between mode 1, where taps select a
 * tab, and mode 2, the editing state. Closing, exiting edit mode or selecting a tab copies the
 * presenter's list back into MainActivity's channel list.
 */
package cn.sylatec.idxyer.biz.label;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.post.data.model.AcademicCircleChannel;
import cn.sylatec.idxyer.widget.GridSpacingItemDecoration;
import analytics.AnalyticsTracker;
import app.util2.DensityUtils;
import channel.ChannelItemTouchCallback;
import drag.DragHelper;

import java.util.List;

/**
 * 频道管理页
 */
public class LabelsManageFragment extends BaseBindPresenterFragment<LabelsManagePresenter> implements View.OnClickListener,
        ChannelAdapter.ChannelListener, LabelsManageView {

    private TextView editButton;
    private TextView editTip;
    private TextView refreshRecommendButton;
    private ImageView refreshIcon;
    private Animation rotateAnimation;
    private RecyclerView navRecyclerView;
    private RecyclerView recommendRecyclerView;
    private ChannelAdapter navAdapter;
    /**
     * Both adapters report to this fragment through one listener; the type passed to onItemClick,
     * 17 or 18, tells which grid was tapped.
     */
    private ChannelAdapter recommendAdapter;

    private ImageView closeButton;
    private DragHelper touchHelper;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_labels_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch that reaches the panel's root, so taps on empty
        // areas stop here instead of passing to views beneath the panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        hideNavigationViews();
        navRecyclerView = (RecyclerView) view.findViewById(R.id.labels_manage_navigation);
        // The presenter's channels are seeded from MainActivity before the navigation adapter is
        // built from them, so this call must come first.
        presenter.setChannels(((MainActivity) getActivity()).getChannels());
        navAdapter = new ChannelAdapter(getActivity(), presenter.getChannels(), 17);

        ChannelItemTouchCallback callback = new ChannelItemTouchCallback(navAdapter, 1);
        touchHelper = new DragHelper(callback);
        // Drag handling is attached only to the navigation grid; the recommend grid has no touch
        // helper.
        touchHelper.attachToRecyclerView(navRecyclerView);

        setupGrid(navRecyclerView, navAdapter);

        recommendRecyclerView = (RecyclerView) view.findViewById(R.id.labels_manage_recommend);
        recommendAdapter = new ChannelAdapter(getActivity(), presenter.getRecommendChannels(),
                18);
        setupGrid(recommendRecyclerView, recommendAdapter);

        editButton = (TextView) view.findViewById(R.id.labels_manage_edit);
        editButton.setOnClickListener(this);

        closeButton = (ImageView) view.findViewById(R.id.labels_manage_close);
        closeButton.setOnClickListener(this);

        refreshRecommendButton = (TextView) view.findViewById(R.id.labels_manage_refresh_recommend);
        refreshRecommendButton.setOnClickListener(this);

        editTip = (TextView) view.findViewById(R.id.labels_manage_navigation_tip);

        refreshIcon = (ImageView) view.findViewById(R.id.labels_manage_refresh_icon);
        refreshIcon.setOnClickListener(this);
    }

    private void hideNavigationViews() {
        ImageView emptyView = getNavigationEmptyView();
        emptyView.setVisibility(View.GONE);

        emptyView = getRecommendEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    private void setupGrid(RecyclerView recyclerView, ChannelAdapter adapter) {
        // Both grids share this setup: three columns, 15dp spacing converted to pixels, and this
        // fragment as the listener.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(getActivity(), 15),
                DensityUtils.dp2px(getActivity(), 15)));

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_self);
        // The recommend list is requested once when the panel is created; onChannelsLoaded redraws
        // it when results arrive.
        presenter.refreshRecommend();
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        // Each time the panel is shown, the navigation list is reseeded from MainActivity so that
        // tab changes made elsewhere appear. The null check covers calls made before the view was
        // built. Page start and end are logged on show and hide.
        if (visible) {
            if (navAdapter != null) {
                presenter.setChannels(((MainActivity) getActivity()).getChannels());
                navAdapter.notifyDataSetChanged();
            }
            AnalyticsTracker.page("app_p_tag_channel_panel").start();
        }
        else {
            AnalyticsTracker.page("app_p_tag_channel_panel").end();
        }
    }

    @Override
    public void onChannelsLoaded(List<AcademicCircleChannel> channels) {
        // The recommend grid is redrawn from the list it was built with, not from the channels
        // argument.
        recommendAdapter.notifyDataSetChanged();
        // 停止动画
        refreshIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.labels_manage_close:
                // Closing first drops edit mode. It then replaces MainActivity's channels with the
                // presenter's list by clearing and refilling it, and calls refreshChannelTabs and
                // notifyChannelsChanged.
                if (navAdapter.getMode() == 2) {
                    editButton.setText(getString(R.string.edit_manage));
                    editTip.setVisibility(View.GONE);
                    navAdapter.setMode(1);
                }
                ((MainActivity) getActivity()).getChannels().clear();
                ((MainActivity) getActivity()).getChannels().addAll(presenter.getChannels());
                ((MainActivity) getActivity()).refreshChannelTabs();
                ((MainActivity) getActivity()).notifyChannelsChanged();
                break;
            case R.id.labels_manage_edit:
                // From mode 1 this enters editing, showing the tip and the complete label. From
                // mode 2 it returns to mode 1 and also clears the adapter's removable flag. Each
                // direction sends its own analytics event.
                if (navAdapter.getMode() == 1) {
                    editButton.setText(getString(R.string.complete));
                    editTip.setVisibility(View.VISIBLE);
                    navAdapter.setMode(2);
                    AnalyticsTracker.event("app_e_tag_channel_edit", "app_p_tag_channel_panel").send();
                } else if (navAdapter.getMode() == 2) {
                    editButton.setText(getString(R.string.edit_manage));
                    editTip.setVisibility(View.GONE);
                    navAdapter.setMode(1);
                    if (navAdapter.isRemovable()) {
                        navAdapter.setRemovable(false);
                    }
                    AnalyticsTracker.event("app_e_tag_channel_edit_finish", "app_p_tag_channel_panel").send();
                }
                break;
            case R.id.labels_manage_refresh_recommend:
            case R.id.labels_manage_refresh_icon:
                // The text and the icon start the same refresh; the icon spins until
                // onChannelsLoaded clears its animation.
                refreshRecommendButton.setLinksClickable(false);
                refreshIcon.startAnimation(rotateAnimation);
                presenter.refreshRecommend();
                AnalyticsTracker.event("app_e_tag_channel_refresh", "app_p_tag_channel_panel").send();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        if (type == 17) {
            // In browse mode, a tap publishes the presenter's channel list to MainActivity before
            // selecting the tab at that position, so the index matches the list just copied.
            if (navAdapter.getMode() == 1) {
                ((MainActivity) getActivity()).getChannels().clear();
                ((MainActivity) getActivity()).getChannels().addAll(presenter.getChannels());
                ((MainActivity) getActivity()).selectChannel(position);
                // The analytics type follows the tapped item. Menu items keyed recomm, hot and
                // follow are logged as recommend, trend and follow; channel items are logged as
                // tag, with their key as object id. Taps in edit mode do nothing.
                if ("menu".equals(navAdapter.getItems().get(position).getType())) {
                    if ("recomm".equals(navAdapter.getItems().get(position).getKey())) {
                        AnalyticsTracker.event("app_e_tag_channel", "app_p_tag_channel_panel")
                                .type("recommend").send();
                    } else if ("hot".equals(navAdapter.getItems().get(position).getKey())) {
                        AnalyticsTracker.event("app_e_tag_channel", "app_p_tag_channel_panel")
                                .type("trend").send();
                    } else if ("follow".equals(navAdapter.getItems().get(position).getKey())) {
                        AnalyticsTracker.event("app_e_tag_channel", "app_p_tag_channel_panel")
                                .type("follow").send();
                    }
                } else if ("channel".equals(navAdapter.getItems().get(position).getType())) {
                    AnalyticsTracker.event("app_e_tag_channel", "app_p_tag_channel_panel")
                            .type("tag")
                            .objId(navAdapter.getItems().get(position).getKey())
                            .send();
                }
            } else if (navAdapter.getMode() == 2) {

            }
        } else if (type == 18) {
            // Adding is allowed while the navigation count is below 20: at 19 the tap succeeds and
            // raises it to 20, and the next tap shows the full prompt. The item is logged before
            // it is removed, since the log reads it by position.
            if (navAdapter.getCount() < 20) {
                AnalyticsTracker.event("app_e_tag_channel_add", "app_p_tag_channel_panel")
                        .type("recommend")
                        .objId(presenter.getRecommendChannels().get(position).getKey())
                        .send();
                // The tapped recommend item is moved, not copied, to the end of the navigation
                // items.
                navAdapter.getItems().add(presenter.getRecommendChannels().remove(position));
                recommendAdapter.notifyItemRemoved(position);
                // Rebinds the rows after the removed one, so their positions, and thus later taps,
                // match the shortened list.
                recommendAdapter.notifyItemRangeChanged(position, presenter.getRecommendChannels().size());
                navAdapter.setCount(navAdapter.getCount() + 1);
                navAdapter.notifyItemRangeChanged(navAdapter.getCount(), 1);
            } else {
                showFullPrompt();
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwarded from the adapter so that a drag can start on the given row through the
        // DragHelper attached to the navigation grid.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onChannelRemoved(int position) {
        // The reverse of adding: the removed navigation item goes to the end of the recommend
        // list, and the recommend count grows by one.
        presenter.getRecommendChannels().add(navAdapter.getItems().remove(position));
        navAdapter.notifyItemRemoved(position);
        navAdapter.notifyItemRangeChanged(position, navAdapter.getItems().size());
        recommendAdapter.setCount(recommendAdapter.getCount() + 1);
        recommendAdapter.notifyItemRangeChanged(recommendAdapter.getCount(), 1);
    }

    /**
     * Shown when the navigation grid is full. The close action only dismisses. The delete action
     * dismisses and, if still browsing, clicks the edit button to enter edit mode so channels can
     * be removed. The prompt and both actions are logged.
     */
    private void showFullPrompt() {
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.AlertCustomDialogStyle);
        dialog.setContentView(R.layout.dialog_navigation_prompt);
        ImageView close = (ImageView) dialog.findViewById(R.id.dialog_negative_close);
        TextView delete = (TextView) dialog.findViewById(R.id.dialog_negative_delete);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsTracker.event("app_e_tag_channel_full_close", "app_p_tag_channel_panel").send();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (navAdapter.getMode() == 1) {
                    editButton.performClick();
                }
                AnalyticsTracker.event("app_e_tag_channel_full_del", "app_p_tag_channel_panel").send();
            }
        });

        dialog.show();
        AnalyticsTracker.event("app_e_tag_channel_full", "app_p_tag_channel_panel").send();
    }

    /**
     * Does the same as the close button: it leaves edit mode if active, publishes the presenter's
     * channel list to MainActivity and refreshes its tabs.
     */
    public void exitEditMode() {
        if (navAdapter.getMode() == 2) {
            editButton.setText(getString(R.string.edit_manage));
            editTip.setVisibility(View.GONE);
            navAdapter.setMode(1);
        }
        ((MainActivity) getActivity()).getChannels().clear();
        ((MainActivity) getActivity()).getChannels().addAll(presenter.getChannels());
        ((MainActivity) getActivity()).refreshChannelTabs();
        ((MainActivity) getActivity()).notifyChannelsChanged();
    }

}
