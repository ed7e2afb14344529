package cn.sylatec.core.share;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.sylatec.core.R;
import cn.sylatec.library.share.entity.ShareItem;

/**
 * The platforms of a share panel, icon over name; darkText for a light panel, else white names.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ShareItem item);
    }

    private final Context context;
    private final List<ShareItem> items;
    private final boolean darkText;
    private OnItemClickListener listener;

    public ShareAdapter(Context context, List<ShareItem> items, boolean darkText) {
        this.context = context;
        this.items = items;
        this.darkText = darkText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.core_share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final ShareItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.name.setTextColor(darkText ? ContextCompat.getColor(context, android.R.color.black)
                : ContextCompat.getColor(context, android.R.color.white));
        holder.icon.setImageResource(item.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.core_share_item_icon);
            name = itemView.findViewById(R.id.core_share_item_name);
        }
    }
}
