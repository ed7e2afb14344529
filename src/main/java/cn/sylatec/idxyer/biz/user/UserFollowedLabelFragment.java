/*
 * Shows the current user's followed labels as a paged list and lets each row toggle its follow
 * state. onActivityCreated starts the first load, onLabelsLoaded fills or extends both the local
 * list and the adapter, and onRetry asks for the same page again. A follow click sends a follow or
 * unfollow request that carries the adapter position. The success callbacks use that position to
 * update the matching label and redraw its row. Adapter positions run one ahead of indexes in
 * labels, so every lookup subtracts one.
 */
package cn.sylatec.idxyer.biz.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.ComponentRouter;
import cn.sylatec.idxyer.component.ui.LoadCallback;
import cn.sylatec.idxyer.post.data.model.Label;
import cn.sylatec.idxyer.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFollowedLabelFragment extends Fragment implements
        FollowedLabelAdapter.FollowedLabelListener, LoadCallback, LabelContract.LabelView,
        LabelContract.FollowCallback {

    /**
     * Page number for the next request; it starts at 1 and is raised only when a load succeeds, so
     * a retry after a failure asks for the same page again.
     */
    private int page = 1;
    /**
     * Stays null until the first load returns; onLabelsLoaded uses null to tell the first batch
     * from later ones, and index i holds the label shown at adapter position i + 1.
     */
    private List<Label> labels;
    private FollowedLabelAdapter adapter;

    public UserFollowedLabelFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_follow_label, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.user_follow_label_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is handed to the adapter and to the item click hookup, so row events arrive
        // in onFollowClick and onLabelClick.
        adapter = new FollowedLabelAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(recyclerView, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than earlier because onViewCreated has already built the
        // adapter that onLabelsLoaded writes into.
        loadLabels();
    }

    private void loadLabels() {
        LabelService.LabelApi.getInstance().loadFollowedLabels(getContext(), page, 10, this);
    }

    @Override
    public void onFollowClick(int position) {
        // adapter positions are shifted by one relative to the label list
        if (!CollectionUtils.isEmpty(labels) && position > 0 && position <= labels.size()
                && labels.get(position - 1) != null) {
            // The position, not the label, travels with the request and comes back as the
            // additional argument; for example, a tap on adapter position 3 toggles labels[2] and
            // later redraws row 3.
            if (labels.get(position - 1).isFollowed()) {
                LabelService.LabelApi.getInstance().unfollowLabel(getContext(), labels.get(position - 1).getId(), this, position);
            } else {
                LabelService.LabelApi.getInstance().followLabel(getContext(), labels.get(position - 1).getId(), this, position);
            }
        }
    }

    @Override
    public void onLabelClick(int position) {
        if (!CollectionUtils.isEmpty(labels)) {
            ComponentRouter.openLabel(getContext(), labels.get(position - 1).getId());
        }
    }

    @Override
    public void onLabelsLoaded(List<Label> result) {
        // The page counter moves forward before the data is applied, so the next request asks for
        // the following page.
        page++;
        if (labels == null) {
            labels = new ArrayList<>();
            labels.addAll(result);
            // On the first batch the adapter receives the result list itself, while labels keeps
            // its own copy to use for index lookups.
            adapter.setData(result);
        } else {
            labels.addAll(result);
            adapter.updateLastItem((Label) null);
            adapter.appendData(result);
        }
    }

    @Override
    public void onFollowSucceeded(Object additional) {
        if (!CollectionUtils.isEmpty(labels)) {
            // The additional value is the adapter position sent from onFollowClick; with 3,
            // labels[2] is marked as followed and row 3 is redrawn.
            labels.get(((int) additional) - 1).setFollowed(true);
            adapter.notifyItemChanged((int) additional);
        }
    }

    @Override
    public void onUnfollowSucceeded(Object additional) {
        if (!CollectionUtils.isEmpty(labels)) {
            // Mirrors onFollowSucceeded: the label at position minus one is marked as not
            // followed, and the same adapter row is refreshed.
            labels.get(((int) additional) - 1).setFollowed(false);
            adapter.notifyItemChanged((int) additional);
        }
    }

    @Override
    public void onRetry() {
        // Because page has not advanced since the failed attempt, the retry fetches the same page.
        loadLabels();
    }
}
