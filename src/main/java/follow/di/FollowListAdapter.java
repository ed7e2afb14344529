/*
 * Shows rows whose count and view types both come from the presenter's getItemTypes() list, one
 * entry per position. Label rows are bound to a label taken from the presenter's category-filtered
 * labels. Divider rows and fallback rows are created but never bound.
 */
package follow.di;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import subject.adapter.EmptyViewHolder;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.user.biz.follow.FollowLabelPresenter;
import cn.sylatec.idxyer.user.biz.follow.LabelViewHolder;
import cn.sylatec.idxyer.widget.DividerViewHolder;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FollowLabelPresenter listModel;

    public FollowListAdapter(FollowLabelPresenter listModel) {
        this.listModel = listModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // divider row
        if (viewType == 65537) {
            return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));
        // label row
        } else if (viewType == 3) {
            return LabelViewHolder.create(parent);
        }
        // Any other view type, including unknown values, gets an empty placeholder holder.
        return EmptyViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getLabelAt receives the adapter position unchanged, together with
        // filterLabelsByCategory's result, and the holder also receives the presenter itself.
        if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).bind(listModel, listModel.getLabelAt(listModel.filterLabelsByCategory(), position));
        }
    }

    @Override
    public int getItemCount() {
        // The size of getItemTypes() is the row count, so each position from 0 to size - 1 has a
        // type entry in getItemViewType.
        return listModel.getItemTypes().size();
    }

    @Override
    public int getItemViewType(int position) {
        return listModel.getItemTypes().get(position);
    }
}
