/*
 * Binds a list of ShareItem entries to share_item rows that show each item's name and icon, and
 * reports taps to an optional ShareItemClickListener. onCreateViewHolder always builds a
 * ShareViewHolder, and onBindViewHolder relies on that when it casts. Each bind sets a fixed 96 dp
 * width, an outer margin on the first or last row, the text, the image and a new click handler.
 */
package cn.sylatec.idxyer.post.biz.detail.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.DensityUtils;
import cn.sylatec.library.share.entity.ShareItem;
import cn.sylatec.idxyer.R;
import image.ImageLoader;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShareItem> items;
    private ShareItemClickListener listener;

    public ShareAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShareItem item = items.get(position);
        final ShareViewHolder viewHolder = (ShareViewHolder) holder;
        //项宽度固定为 96 dp
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.width = DensityUtils.dp2px(viewHolder.itemView.getContext(), 96);

        //首项加 10 dp 左边距, 末项加 10 dp 右边距
        if(position == 0 || position == items.size() - 1) {
            // With a single item, position 0 is also the last position, and only the left margin
            // is set because this branch is tested first.
            if(position == 0) {
                lp.leftMargin = DensityUtils.dp2px(viewHolder.itemView.getContext(), 10);
            } else {
                lp.rightMargin = DensityUtils.dp2px(viewHolder.itemView.getContext(), 10);
            }
        }
        viewHolder.itemView.setLayoutParams(lp);

        //title
        viewHolder.title.setText(item.getName());

        //icon
        ImageLoader.with(context)
                .load(item.getIcon())
                .into(viewHolder.image);

        //click
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener is called. The position is read at the moment
                // of the tap, while the item is the one captured when the row was bound.
                if(listener != null) {
                    listener.onItemClick(viewHolder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, which is held by reference and not copied.
        return this.items.size();
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        /**
         * Looks up the title and icon views once per created row, so binding does not search the
         * layout again.
         */
        public ShareViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.share_item_title_tv);
            image = (ImageView) itemView.findViewById(R.id.share_item_image_iv);
        }
    }

    public interface ShareItemClickListener {
        void onItemClick(int position, ShareItem item);
    }
}
