package cn.sylatec.library.share.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.library.share.R;
import cn.sylatec.library.share.entity.ShareItem;

import java.util.List;

/**
 * The share platforms of ShareDialogFragment's grid: icon over name; getItem hands the clicked
 * ShareItem to the dialog's click listener.
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareItem> items;

    public ShareAdapter(Context context, List<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        ShareItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.share_item_image_iv)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.share_item_title_tv)).setText(item.getName());
        return view;
    }
}
