/*
 * Wraps a RecyclerView item view in a holder that keeps the creating Context, the root item view
 * and an empty id-keyed view cache; create is a static shorthand for the constructor.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private SparseArray<View> views;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<View>();
    }

    public static CommonViewHolder create(Context context, View itemView) {
        return new CommonViewHolder(context,itemView);
    }

}
