/*
 * Shows a follow list in a RecyclerView with one divider row ahead of the items. Position 0 always
 * gets the divider view type, and every later position maps to the item at position minus one.
 * Each item is bound through a FollowListViewHolder that also receives the click listener.
 */
package cn.sylatec.idxyer.user.biz.fans;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.user.biz.follow.FollowListViewHolder;
import cn.sylatec.idxyer.widget.DividerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnFollowClickListener listener;
    private List<FollowItem> items = new ArrayList<>();
    private String followType;

    public FollowAdapter(String type) {
        this.followType = type;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, so later addItems calls append into the
     * caller's list.
     */
    public void setItems(List<FollowItem> items) {
        this.items = items;
    }

    public void addItems(List<FollowItem> items) {
        this.items.addAll(items);
    }

    /**
     * 分割线的展示，和其他列表展示一样的处理
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Divider rows use their own layout and are never bound to data; every other view type
        // gets a follow holder built for followType.
        if (viewType == 65537) {
            return new DividerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_divider, parent, false));
        }
        return FollowListViewHolder.create(parent, followType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 65537) {
            return;
        }
        FollowListViewHolder sholder = (FollowListViewHolder) holder;
        sholder.setListener(listener);
        // Shifts by one for the leading divider: position 3 binds items.get(2).
        sholder.bind(items.get(position - 1));
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, the divider alone.
        return items != null ? items.size() + 1 : 1; // 首项为分割线
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 65537; // 首项为分割线
        } else {
            return 65538; // 否则就是follow列表
        }
    }

    public interface OnFollowClickListener {
        void onFollowClick(FollowItem followItem);
    }
}
