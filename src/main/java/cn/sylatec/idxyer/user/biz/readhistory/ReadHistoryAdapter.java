/*
 * Shows a reading-history list in a RecyclerView laid out in sections by SuperSLIM. Each
 * ReadHistoryItem is either a date header or a read post. getItemViewType picks the row type from
 * isHeader, and onCreateViewHolder inflates the matching layout. onBindViewHolder tags every row
 * with the linear section manager and its section's first position, then fills in the date or the
 * title. Tapping a post row opens its detail screen and, for two post types, sends an analytics
 * page event.
 */
package cn.sylatec.idxyer.user.biz.readhistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.superslim.LayoutManager.LayoutParams;
import com.tonicartos.superslim.LinearSLM;

import app.util2.TimeFormatter;

import analytics.PageEvent;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.ReadHistory;
import cn.sylatec.idxyer.model.ReadHistoryItem;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;

import java.util.Date;
import java.util.List;

public class ReadHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Flat list mixing headers and posts in display order; a header's section first position is
     * shared by the posts that follow it.
     */
    private List<ReadHistoryItem> items;

    /**
     * Two view-type codes; onCreateViewHolder treats any code other than viewTypeGroup as a post
     * row.
     */
    private int viewTypeGroup = 2, viewTypeItem = 3;

    public ReadHistoryAdapter(Context context, List<ReadHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeGroup) {
            return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_read_history_group, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_read_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // attach the item's section information to its layout params
        final LayoutParams layoutParams = LayoutParams.from(holder.itemView.getLayoutParams());
        layoutParams.setSlm(LinearSLM.ID);
        // SuperSLIM reads the section first position to decide which header a row sits under, so
        // both headers and posts must carry it.
        layoutParams.setFirstPosition(items.get(position).getSectionFirstPosition());
        holder.itemView.setLayoutParams(layoutParams);

        // Header rows show createTime, read as milliseconds by new Date(long), formatted as
        // year/month/day joined by slashes.
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).dateText.setText(TimeFormatter.formatDate(new Date(items.get(position).getCreateTime()), "yyyy/MM/dd"));
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final ReadHistory item = items.get(position).getItem();
            itemHolder.titleText.setText(item.getPostTitle());
            // The listener captures the item and the position at bind time; that position is the
            // one reported in the analytics event.
            itemHolder.itemView.setOnClickListener(view -> openPost(item, position, view));

        }
    }

    /**
     * Launches the detail screen first, then sends an event only for post type 1 (app_e_post) or 3
     * (app_e_article_dchat). Both events carry page app_p_usercenter_history, the post id and the
     * position as strings. Any other type opens the post without an event.
     */
    private void openPost(ReadHistory history, int position, View view) {
        PostDetailActivity.launch(context, history.getPostId());
        if (history.getPostType() == 1) {
            PageEvent.newBuilder("app_e_post", "app_p_usercenter_history")
                    .id(String.valueOf(history.getPostId()))
                    .position("" + position)
                    .send();
        } else if (history.getPostType() == 3) {
            PageEvent.newBuilder("app_e_article_dchat", "app_p_usercenter_history")
                    .id(String.valueOf(history.getPostId()))
                    .position("" + position)
                    .send();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader() ? viewTypeGroup : viewTypeItem;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no binding is attempted.
        return items == null ? 0 : items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_read_history_title);
        }

    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.item_read_history_date);
        }

    }

}
