/*
 * Feeds a grid of GalleryItem photos: placeholders show a fixed icon with no checkbox, and real
 * items show a loaded image with a checkbox mirroring item.selected. A separate selectedItems list
 * is updated by toggleSelection together with each item's flag, while addSelectedItem appends
 * without touching the flag. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package app.gallery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.gallery.R;
import app.gallery.model.GalleryItem;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GalleryItem> items;

    /** 已选中的 */
    private ArrayList<GalleryItem> selectedItems = new ArrayList<>();

    public GalleryAdapter(Context context, List<GalleryItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dxy_gallery_gridview_item, viewGroup, false);
            holder = new ViewHolder();
            holder.photoView = convertView.findViewById(R.id.imgQueue);
            holder.checkBox = convertView.findViewById(R.id.image_select_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryItem item = getItemAt(i);

        // Both branches set scale type, checkbox visibility and image, because a recycled view may
        // last have shown the other kind of item.
        if (item.placeholder) {
            holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.checkBox.setVisibility(View.GONE);
            holder.photoView.setImageResource(R.drawable.dxy_gallery_photo);
        } else {
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.checkBox.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(item.path).into(holder.photoView);
            holder.checkBox.setSelected(item.selected);
        }

        return convertView;
    }

    public GalleryItem getItemAt(int i) {
        return items.get(i);
    }


    public ArrayList<GalleryItem> getSelectedItems() {
        return selectedItems;
    }

    public void addSelectedItem(GalleryItem item) {
        selectedItems.add(item);
    }

    /**
     * The view must carry the ViewHolder tag set in getView. The method returns 1 when the item
     * becomes selected and -1 when it is deselected, so a running count of 2 becomes 3 or 1.
     */
    public int toggleSelection(View view, int position) {
        GalleryItem item = items.get(position);
        item.selected = !item.selected;
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.checkBox.setSelected(item.selected);
        if (item.selected) {
            selectedItems.add(item);
            return 1;
        } else {
            GalleryItem selectedItem = null;
            // Matching is by non-empty path, not identity, so an entry added through
            // addSelectedItem with an equal path is removed too; only the first match goes. If
            // nothing matches, remove(null) leaves a list without null entries unchanged.
            for (GalleryItem selected : selectedItems) {
                if (!TextUtils.isEmpty(selected.path)
                        && selected.path.equals(item.path)) {
                    selectedItem = selected;
                    break;
                }
            }
            selectedItems.remove(selectedItem);
        }
        return -1;
    }

    private static class ViewHolder {
        ImageView photoView;
        ImageView checkBox;
    }
}
